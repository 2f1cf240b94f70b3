/*
 * Computes a tip, a total and an equal per-person share from three inputs on screen: a check
 * amount typed into a text field, a tip percent shown in a label, and a split count shown in
 * another label. initView inflates the check and split panels into the header, scales their sizes
 * from screen width and density, and wires listeners that open TipChoice, SplitChoice and
 * MailToFriends, handing this activity and its current choices to them through those classes'
 * static fields. changeValues parses the three displayed texts back into numbers, recomputes tip
 * and total, and resizes the list, so the labels rather than the fields are the source of truth.
 * The per-person list's delete icons post message 1 to the handler, which lowers the split count
 * and recalculates.
 */
package com.obreto.tipcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatro.highnoon.R;

public class TipCalc extends Activity
{

	public Button 			m_btnEmail 			= null;
	public RelativeLayout 	headerLayout 		= null;
	public ImageView 		m_backCheck			= null;
	public EditText 		m_editCheck 		= null;
	
	/**
	 * Static so other classes can set them; changeValues expects the percent text to begin with an
	 * integer followed by "%" and the split text to begin with an integer followed by a space.
	 */
	public static TextView 	m_txtSplitCheck 	= null;
	public static TextView 	m_txtTipPercent 	= null;
		
	/**
	 * Row count of the per-person list; starts at 1 and is overwritten by changeValues from the
	 * split label's text.
	 */
	public int 				m_nWaysCount 		= 1;
	public ListView 		m_listWays 			= null;
	public WaysListAdapter 	m_adapter 			= null;
	public TextView 		m_txtTipValue 		= null;
	public TextView 		m_txtTotalValue 	= null;
	
    public double 			m_fCheckValue 		= 0;
	public int 				m_nPercent 			= 0;
	/**
	 * When 1, changeValues rounds the tip to whole dollars; static and passed to TipChoice as its
	 * exact index.
	 */
	public static int 		m_nExact 			= 0;
	public double 			m_fTipValue 		= 0;
	public double 			m_fTotalValue 		= 0;
	
	/**
	 * Target of requestFocus in changeValues, which takes focus off the check field so its
	 * focus-loss formatting runs.
	 */
	public EditText 		m_editHidden 		= null;
	
	/**
	 * Set on a touch down in the check field and cleared when it loses focus; only while set does
	 * gaining focus strip the "$".
	 */
	public boolean 			m_bEditClicked 		= false; 
	
	/**
	 * Screen density, used to scale every vertical size here and in changeValues.
	 */
	public double 			fHeightRate 		= 1.0;

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The title feature is requested before setContentView, and initView runs before
		// changeValues because changeValues reads the views that initView looks up; the first pass
		// works on "$0.00".
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	   	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
				
		setContentView(R.layout.tip_calc);			
						
		initView();
		
		changeValues();
	}	
	
	/**
	 * Linear search for the first equal entry; a null or unmatched str returns 0, the same as a
	 * match at index 0.
	 */
	public int currentIndex(String[] strs, String str)
	{
		int nIndex = 0;
		
		if(str != null)
		{
			for(int i = 0; i < strs.length; ++i)
			{
				if(str.equals(strs[i]))
				{
					nIndex = i;
					break;
				}
			}
		}
		
		return nIndex;
	}
	
	/**
	 * init the UI of main page
	 */
	public void initView()
	{
		m_editHidden = (EditText) findViewById(R.id.EditText_hidden);

		m_txtTotalValue = (TextView)this.findViewById(R.id.textview_total);
		
		m_btnEmail = (Button) this.findViewById(R.id.email_btn);
		
		m_btnEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(TipCalc.this);
				
				dialog.setMessage("Email");
				
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				});
				
				dialog.setPositiveButton("Email Receipt", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						changeValues();
						
						MailToFriends.m_tipcalc = TipCalc.this;
						
						Intent i = new Intent(TipCalc.this, MailToFriends.class);
						startActivity(i);

						dialog.dismiss();
					}
				});
				
				Dialog alertDialog = dialog.create();
						
				alertDialog.show();
			}
		});

	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
		
		// Width scale against a 320-pixel baseline, e.g. a 480-pixel-wide screen gives 1.5.
		double fWidthRate = display.getWidth() / 320.0;
		
		DisplayMetrics dispMetrics = new DisplayMetrics();
	    
	    display.getMetrics(dispMetrics);
	    
	    // A screen exactly 320 pixels wide with a density other than 1, e.g. 1.5, uses the density
	    // as its width scale instead.
	    if(fWidthRate == 1.0)
	    {
	    	if(dispMetrics.density != 1.0)
	    	{
	    		fWidthRate = dispMetrics.density;
	    	}
	    }
	    
	    fHeightRate = dispMetrics.density;
				
	    LayoutInflater factory = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		
		//set background
		View  bil_view = factory.inflate(R.layout.check_list, null);
		bil_view.setPadding((int) (20 * fWidthRate), (int) (20 * fHeightRate), (int) (20 * fWidthRate), 0);
		
		m_editCheck = (EditText) bil_view.findViewById(R.id.edit_check);
		m_editCheck.setText("$0.00");

		m_txtTipPercent = (TextView) bil_view.findViewById(R.id.TextView_tip_percent);
		m_txtTipValue = (TextView) bil_view.findViewById(R.id.TextView_tip_value);

		m_backCheck = (ImageView) bil_view.findViewById(R.id.ImageView_check);

		// On finger release, opens TipChoice with the current percent and rounding choice;
		// returning true consumes every event on the image.
		m_backCheck.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					Intent i = new Intent(TipCalc.this, TipChoice.class);
					
					TipChoice.m_nTipPercentIndex = m_nPercent;
					
					TipChoice.m_nTipExactIndex = m_nExact;
					
					TipChoice.m_tipcalc = TipCalc.this;
					
					startActivity(i);
				}
				
				return true;
			}
		});
		
		RelativeLayout.LayoutParams params_item = new RelativeLayout.LayoutParams(
				(int)(180 * fWidthRate), (int)(40 * fHeightRate));
		params_item.setMargins((int)(100 * fWidthRate), (int)(3 * fHeightRate), (int)(20 * fWidthRate), 0);
		
		m_editCheck.setLayoutParams(params_item);
		
		// Returns false so the text field still handles the touch itself and takes focus and the
		// cursor.
		m_editCheck.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					m_bEditClicked = true;
					
					if(!"".equals(m_editCheck.getText().toString()) && m_editCheck.getText() != null)
					{
						String strEdit = m_editCheck.getText().toString();
						
						// Tapping strips the "$" so the number can be edited, and a zero value
						// clears the field. Text that is not a number, such as a lone ".", counts as zero.
						float checkValue = 0.0f;
						try {
							checkValue = Float.parseFloat(strEdit.replace("$", "") );
						} catch (NumberFormatException e) {
						}
												
				        if(checkValue == 0.0f)
				        {
				        	m_editCheck.setText("");
				        }
				        else
				        {
				        	m_editCheck.setText(checkValue + "");	
				        }		
					}
				}
				
				return false;
			}
		});
		
		// On gaining focus after a tap, "$12.5" becomes "12.5" for editing; on losing focus, the
		// number is shown as "$" plus its float form, so "12.50" becomes "$12.5", and zero or
		// empty text becomes "$0.00" before the totals are recomputed.
		m_editCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				String strEdit = m_editCheck.getText().toString();
				
				if(strEdit == null || strEdit.equals(""))
				{
					strEdit = "$0";
				}			
						
				if(hasFocus)
				{
					if(m_bEditClicked)
					{
						float fValue = Float.parseFloat(strEdit.replace("$", ""));
						
						if(fValue == 0.0f)
						{
							m_editCheck.setText("");
						}
						else
						{
							m_editCheck.setText(fValue + "");
						}
					}
				}
				else
				{
					if(!"".equals(m_editCheck.getText().toString()) && m_editCheck.getText() != null)
					{
						// Text that is not a number, such as a lone ".", counts as zero.
						float fValue = 0.0f;
						try {
							fValue = Float.parseFloat(strEdit.replace("$", ""));
						} catch (NumberFormatException e) {
						}
						
						String strFloat = "$" + fValue;
						
						if(fValue == 0.0f)
						{
							strFloat = "$0.00";
						}
						
						m_editCheck.setText(strFloat);
					}
					else
					{
						m_editCheck.setText("$0.00");
					}
					
					changeValues();
					
					m_bEditClicked = false;
				}				
			}
		});
		
		// The Done action recomputes and returns false so default handling still runs; any other
		// action returns true and is consumed.
		m_editCheck.setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{
				boolean    bRtn = true;

				if(actionId == EditorInfo.IME_ACTION_DONE)
				{									
					changeValues();

					bRtn = false;
				}

				return bRtn;
			}

		});		
		
		headerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_header);
		headerLayout.addView(bil_view);
		
		//update split ways
		View  split_view = factory.inflate(R.layout.split_check, null);
		// The split panel is padded 130 density units down, below the check panel, within the same
		// header.
		split_view.setPadding((int) (20 * fWidthRate), (int) (130 * fHeightRate), (int) (20 * fWidthRate), 0);
		
		m_txtSplitCheck = (TextView) split_view.findViewById(R.id.TextView_split_check);
		
		RelativeLayout.LayoutParams params_split = new RelativeLayout.LayoutParams(
				(int)(100 * fWidthRate), (int)(40 * fHeightRate));
		params_split.setMargins((int)(190 * fWidthRate), (int)(15 * fHeightRate), 0, 0);
		m_txtSplitCheck.setLayoutParams(params_split);
		
		ImageView imgSplit = (ImageView) split_view.findViewById(R.id.ImageView_split_check);
		
		imgSplit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(TipCalc.this, SplitChoice.class);
				
				// SplitChoice takes a zero-based index, so one way is index 0.
				SplitChoice.m_nCurrentSplit = m_nWaysCount - 1;
				
				SplitChoice.m_tipcalc = TipCalc.this;
				
				startActivity(i);
			}
		});
		
		headerLayout.addView(split_view);
		
		m_listWays = (ListView) this.findViewById(R.id.ListView_ways);		
		
		// The list is sized at 28 density units per row; the header below is sized as the rows
		// plus 200 for the panels above plus 20, e.g. one way at density 2 gives (28 + 220) * 2 =
		// 496 pixels.
		RelativeLayout.LayoutParams params_way = new RelativeLayout.LayoutParams(display.getWidth(), 
				(int)(28 * fHeightRate * (m_nWaysCount)));
		
		params_way.setMargins(0, (int)(200 * fHeightRate), 0, 0);
		
		m_listWays.setLayoutParams(params_way);
		
		m_adapter = new WaysListAdapter();
		
		m_listWays.setAdapter(m_adapter);	
		
		m_listWays.setDivider(null);
				
		headerLayout.getLayoutParams().height = (int)((28 * m_nWaysCount + 200 + 20) * fHeightRate);
								
	}
	
	/**
	 * Message 1 removes one person, never going below one, and writes the matching zero-based
	 * entry of SplitChoice's labels into the split label; message 2 only refreshes the list. Every
	 * message, whatever its code, ends in changeValues, which rereads the count from that label.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
				{
					if(m_nWaysCount > 1)
					{
						--m_nWaysCount;
						
						TipCalc.m_txtSplitCheck.setText(SplitChoice.m_strSplitCheckValues[m_nWaysCount - 1]);
					}
				}
				break;
				
				case 2:
				{
					m_adapter.notifyDataSetChanged();
				}
				break;
			}
			
			changeValues();
			
			super.handleMessage(msg);
		}
	};
	
	public void changeValues()
	{
		// Taking focus off the check field lets its focus-loss listener reformat the text before
		// it is read below.
		m_editHidden.requestFocus();
		
		String strEdit = m_editCheck.getText().toString();
		
		if(strEdit == null || strEdit.equals(""))
		{
			strEdit = "0";
		}
				
		// The float is parsed after removing "$", e.g. "$40.0" gives 40.0.
		m_fCheckValue = Float.parseFloat(strEdit.replace("$", ""));
		
		String strPercent = this.m_txtTipPercent.getText().toString();
		
		// The integer before "%", e.g. "15%" gives 15.
		m_nPercent = Integer.parseInt(strPercent.substring(0, strPercent.indexOf("%")));
		
		String strWays = this.m_txtSplitCheck.getText().toString();
		
		m_nWaysCount = Integer.parseInt(strWays.substring(0, strWays.indexOf(" ")));
				
		// For example, 40.0 at 18 percent gives 7.2; with rounding on it becomes 7.0 and the total
		// 47.0.
		m_fTipValue = m_fCheckValue * m_nPercent / 100.0;
		
		if(m_nExact == 1)
		{
			m_fTipValue = Math.round(m_fTipValue);
		}
		
		String strTipValue = String.format("$%.2f", m_fTipValue);
		
		this.m_txtTipValue.setText(strTipValue);
		
		m_fTotalValue = m_fCheckValue + m_fTipValue;
		
		String strTotalValue = String.format("$%.2f", m_fTotalValue);
		
		this.m_txtTotalValue.setText(strTotalValue);
		
		// The list gets room for one row more than the ways count, while the header gets room for
		// exactly that count.
		m_listWays.getLayoutParams().height = (int)(28 * (m_nWaysCount + 1) * fHeightRate);
				
		headerLayout.getLayoutParams().height = (int)((28 * m_nWaysCount + 200 + 20) * fHeightRate);
		
		m_adapter.notifyDataSetChanged();
	}
	
	//====================================================
	public class WaysListAdapter extends BaseAdapter
	{

		/* === How many items are in the data set represented by this Adapter.
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// One row per person, each with the same share.
			return m_nWaysCount;
		}

		/* === Get the data item associated with the specified position in the data set.
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/* === Get the row id associated with the specified position in the list.
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/* === Get a View that displays the data at the specified position in the data set.
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// In the case where the activity manager needs a view of the item
			// (because it is just getting displayed for the first time)
			// we need to inflate that view first.
			if (view == null)
			{
				// Inflates only when the list has no recycled row to reuse.
				LayoutInflater factory = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				view = factory.inflate(R.layout.ways_list_item, null);
			}
			
			TextView txtNum = (TextView) view.findViewById(R.id.TextView_num);
			txtNum.setText((position + 1) + "");
			
			TextView waysValue = (TextView) view.findViewById(R.id.TextView_ways_value);
			
			// Every row shows total divided by ways, e.g. $47.00 split 3 ways gives "$15.67".
			String strValue = String.format("$%.2f", m_fTotalValue / m_nWaysCount);
			
			waysValue.setText(strValue);
			
			int nTextSize = 18;
			
			// Longer amounts get smaller text: under 11 characters uses 18, under 13 uses 14,
			// anything longer uses 10.
			if(strValue.length() < 11)
			{
				nTextSize = 18;
			}
			else if(strValue.length() < 13)
			{
				nTextSize = 14;
			}
			else
			{
				nTextSize = 10;
			}
			
			waysValue.setTextSize(nTextSize);				
			
			ImageView imgDel = (ImageView) view.findViewById(R.id.ImageView_del);

			// Each row's icon sends the same message regardless of its position, so a tap lowers
			// the count by one rather than removing a given row.
			imgDel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
			        Message msg = handler.obtainMessage();
			        msg.what = 1;
			        msg.sendToTarget();
				}
			});

			return view;
		}
	}

}
