/*
 * Lets the user pick how many ways to split the check, from 1 to 30, in a list that marks the
 * current choice with a check icon. The choice lives in the static m_nCurrentSplit, so it survives
 * between openings and the list starts scrolled to it. Tapping a row only moves the mark. Done
 * writes the chosen label into the split text view of TipCalc, sends a message with what set to 3
 * to the calculator's handler, and closes.
 */
package com.obreto.tipcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatro.highnoon.R;

public class SplitChoice extends Activity {
	
	/**
	 * Index i holds i+1 ways.
	 */
	public static String[] m_strSplitCheckValues =  
		{ "1 way", "2 ways", "3 ways", "4 ways", "5 ways", "6 ways", "7 ways", "8 ways", "9 ways", "10 ways",
		  "11 ways", "12 ways", "13 ways", "14 ways", "15 ways", "16 ways", "17 ways", "18 ways", "19 ways", "20 ways",
		  "21 ways", "22 ways", "23 ways", "24 ways", "25 ways", "26 ways", "27 ways", "28 ways", "29 ways",  "30 ways" };
	
	/**
	 * Zero-based index into m_strSplitCheckValues, so 0 means 1 way and 29 means 30 ways.
	 */
	public static int m_nCurrentSplit = 0; 
	/**
	 * Must be set before Done is pressed, since its handler receives the update message.
	 */
	public static TipCalc m_tipcalc = null; 
	
	public SplitListAdapter m_adapter = null;
	public ListView m_list = null;
	
	/**
	 * Back is ignored, so Done is the only way out.
	 */
	@Override
	public void onBackPressed(){ 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.ways_choice_list);

		initView();
	}
	
	public void initView()
	{
		m_list = (ListView)findViewById(R.id.ListView_ways);
		
		m_adapter = new SplitListAdapter();
		m_list.setAdapter(m_adapter);
		// Scrolls to the saved choice so a later opening shows it.
		m_list.setSelection(m_nCurrentSplit);
		m_list.setSelected(true);
		m_list.setDivider(null);
		
		Button btnDone = (Button)findViewById(R.id.done_btn);
		btnDone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Index 2, for example, writes 3 ways.
				TipCalc.m_txtSplitCheck.setText(m_strSplitCheckValues[m_nCurrentSplit]);
				Message msg = m_tipcalc.handler.obtainMessage();
				msg.what = 3;
				msg.sendToTarget();
				finish();
			}
		});
		
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				m_nCurrentSplit = position;
				// Rebinds every row, so only the new row shows the check icon.
				m_adapter.notifyDataSetChanged();
			}
		});
	}
	
	public class SplitListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return m_strSplitCheckValues.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are recycled, so the icon visibility is set both ways for every position rather
			// than only shown.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.choice_list_item, null);
			}
			TextView txtLabel = (TextView)v.findViewById(R.id.TextView_label);
			txtLabel.setText(m_strSplitCheckValues[position]);
			ImageView imgIcon = (ImageView)v.findViewById(R.id.ImageView_check_icon);
			if(position == m_nCurrentSplit) imgIcon.setVisibility(View.VISIBLE);
			else imgIcon.setVisibility(View.GONE);
			return v;
		}
	}
}
