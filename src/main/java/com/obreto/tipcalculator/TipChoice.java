/*
 * Lets the user pick a tip percent from 0 to 30 and either an exact or a rounded tip, from two
 * ListViews that share one adapter class. The current choices live in static fields, so they carry
 * over between openings of the screen, and the adapters read them to place the check icon. Tapping
 * a row writes the static index and redraws that list. Done writes the percent label and the exact
 * flag into TipCalc's statics, sends message 2 to the TipCalc instance's handler and closes the
 * screen. Back does nothing, so Done is the only way out.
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

/**
 * Lists the tip percents, row i being i%, and the choice between the exact tip (0) and the
 * rounded tip (1). Done hands both to TipCalc.
 */
public class TipChoice extends Activity {

	/**
	 * This limit is inclusive: the percent list has MAX_PERCENT + 1 rows, from 0% to 30%.
	 */
	public static final int MAX_PERCENT = 30;
	public static String[] m_strExactValues = { "Exact Tip", "Rounded Tip" };

	/**
	 * The row index equals the percent, so the default 15 marks 15%.
	 */
	public static int m_nTipPercentIndex = 15;
	/**
	 * 0 selects Exact Tip and 1 selects Rounded Tip, in the order of m_strExactValues.
	 */
	public static int m_nTipExactIndex = 0;
	/**
	 * This must be set before Done is tapped.
	 */
	public static TipCalc m_tipcalc = null;

	public ChoiceListAdapter m_percentAdapter = null;
	public ChoiceListAdapter m_exactAdapter = null;

	/**
	 * With an empty body, Back neither closes the screen nor reaches TipCalc.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tip_choice_list);

		m_percentAdapter = new ChoiceListAdapter(true);
		initList(R.id.ListView_percent, m_percentAdapter);
		m_exactAdapter = new ChoiceListAdapter(false);
		initList(R.id.ListView_exact, m_exactAdapter);

		Button btnDone = (Button) findViewById(R.id.done_btn);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TipCalc.m_txtTipPercent.setText(m_nTipPercentIndex + "%");
				TipCalc.m_nExact = m_nTipExactIndex;
				// What 2 means is left to TipCalc's handler. The message carries no data, because
				// the values were already written to TipCalc's statics just above.
				Message msg = m_tipcalc.handler.obtainMessage();
				msg.what = 2;
				msg.sendToTarget();
				finish();
			}
		});
	}

	public void initList(int listId, final ChoiceListAdapter adapter) {
		ListView list = (ListView) findViewById(listId);
		list.setAdapter(adapter);
		// Brings the saved choice into view when the screen opens.
		list.setSelection(adapter.current());
		list.setDivider(null);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's flag decides which static index the tapped row sets.
				if (adapter.m_bPercent) m_nTipPercentIndex = position;
				else m_nTipExactIndex = position;
				// Rebinds every row, so only the new row shows the check icon.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Rows of one of the two lists, the current choice marked with the check icon. */
	public class ChoiceListAdapter extends BaseAdapter {

		private final boolean m_bPercent;

		public ChoiceListAdapter(boolean percent) {
			m_bPercent = percent;
		}

		@Override
		public int getCount() {
			return m_bPercent ? MAX_PERCENT + 1 : m_strExactValues.length;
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
			if (v == null) {
				// Rows are inflated only when the ListView has no recycled view to hand over.
				LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.choice_list_item, null);
			}
			TextView txtLabel = (TextView) v.findViewById(R.id.TextView_label);
			// The same row layout serves both lists: the percent list labels a row by its
			// position, the other by the fixed strings.
			txtLabel.setText(m_bPercent ? position + "%" : m_strExactValues[position]);
			ImageView imgIcon = (ImageView) v.findViewById(R.id.ImageView_check_icon);
			// Both states are set because a recycled row may still show the check from its earlier
			// position.
			imgIcon.setVisibility(position == current() ? View.VISIBLE : View.GONE);
			return v;
		}

		/**
		 * Reads the static index live, so after a tap notifyDataSetChanged redraws with the new
		 * mark.
		 */
		public int current() {
			return m_bPercent ? m_nTipPercentIndex : m_nTipExactIndex;
		}
	}
}
