/*
 * Computes a restaurant tip from an amount, a head count and a percentage, and shows the tip, the
 * total and each person's share as float text. The background uses the bitmap that the splash
 * screen's home download stored in CommonUtilities, when one exists. Clear empties all inputs and
 * results.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TipCalculatorActivity extends Activity {

	EditText edAmt;
	EditText edPerson;
	EditText edPercent;
	Button btnCal;
	Button btnClear;
    /**
     * Hold the last calculation only; each click overwrites them.
     */
    float amount,noPerson,percent,totalTip,totalAmount,totalEachAmt;
    TextView txttip,txtAmt,txtEachAmt;
	String amt="";
	String person="";
	String per="";
	 public LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_calculator);
	  try	
	  { 
		  layout = (LinearLayout)findViewById(R.id.tip_cal_layout);
		 
			// Null when the splash download failed or never ran, and then the layout's own
			// background stays.
			if(CommonUtilities.IMAGE_BACKGOUND!=null)
			{
				Log.v("Bitmap Not Null","Not Null");
				BitmapDrawable background = new BitmapDrawable(CommonUtilities.IMAGE_BACKGOUND);
				layout.setBackgroundDrawable(background);
			}
			else
			{
				Log.v("Bitmap Null", " Null");
			}
		edAmt=(EditText)findViewById(R.id.txtAmt);
		edPerson=(EditText)findViewById(R.id.txtPerson);
		edPercent=(EditText)findViewById(R.id.txtPercent);
		btnCal=(Button)findViewById(R.id.btnCal);
		btnClear=(Button)findViewById(R.id.btnClear);
		txttip=(TextView)findViewById(R.id.txtTotalTip);
		txtAmt=(TextView)findViewById(R.id.txtTotalAmt);
		txtEachAmt=(TextView)findViewById(R.id.txtEachAmt);
		btnCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				amt=edAmt.getText().toString();
				person=edPerson.getText().toString();
				per=edPercent.getText().toString();
				// All three fields must be non-empty. Otherwise one toast appears per empty field,
				// up to three.
				if(!amt.equalsIgnoreCase("") && !person.equalsIgnoreCase("") && !per.equalsIgnoreCase(""))
				{
				
				try {
					amount=Float.parseFloat(amt);
					noPerson=Float.parseFloat(person);
					percent=Float.parseFloat(per);
				} catch (NumberFormatException e) {
					// A field such as a lone "." holds no number.
					Toast.makeText(getApplicationContext(), "please Enter Details", Toast.LENGTH_SHORT).show();
					return;
				}
				// With amount 50, percent 15 and 2 persons: tip 7.5, total 57.5, each 28.75. Float
				// division by 0 persons gives Infinity, or NaN when the total is 0, rather than an
				// exception.
				totalTip=((amount*percent)/100);
				totalAmount=totalTip+amount;
				totalEachAmt=(totalAmount/noPerson);
				// Float.toString switches to exponent form from 10^7 up, so 12000000 shows as
				// "1.2E7".
				String tip=Float.toString(totalTip);
				String total=Float.toString(totalAmount);
				String each_total=Float.toString(totalEachAmt);
				txttip.setText(tip);
				txtAmt.setText(total);
				txtEachAmt.setText(each_total);
				}
				else
				{
					if(amt.equalsIgnoreCase(""))
					   Toast.makeText(getApplicationContext(), "Enter Total Amount", Toast.LENGTH_SHORT).show();
					if(person.equalsIgnoreCase(""))
						   Toast.makeText(getApplicationContext(), "Enter No. of Persons", Toast.LENGTH_SHORT).show();
					if(per.equalsIgnoreCase(""))
						   Toast.makeText(getApplicationContext(), "please Enter Details", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the cursor back in the amount field, ready for new input.
				edAmt.requestFocus();
				edAmt.setText("");
				edPercent.setText("");
				edPerson.setText("");
				txttip.setText("");
				txtAmt.setText("");
				txtEachAmt.setText("");
			
			}
		});
	}catch(Exception e)
	{
	// A setup failure such as a missing view is only printed, and the listeners after it are never
	// attached.
	e.printStackTrace();
	}	
	}	
}
