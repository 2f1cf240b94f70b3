/*
 * Collects a name, address, phone and comments from a form and passes them to a mail app as a
 * plain-text message to the recipient given under "Email_Id" in the launching intent. onCreate
 * binds the fields, and the button's listener builds the body and opens an app chooser.
 */
package com.evvatro.highnoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SentEmail extends Activity
{
	EditText etname;
	EditText etadd;
	EditText etphone;
	EditText etcomment;
	String email;
	public Button btnClick;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sentemail);
		try
		{

			etname=(EditText)findViewById(R.id.ETNAME);
			etadd=(EditText)findViewById(R.id.ETADD);
			etphone=(EditText)findViewById(R.id.ETPHONE);
			etcomment=(EditText)findViewById(R.id.ETCOMMENT);
			btnClick=(Button)findViewById(R.id.btnClickOnSendEmail);
			// If the intent carries no extras, this throws and the catch below skips the listener,
			// so the button does nothing.
			email=getIntent().getExtras().getString("Email_Id");
			btnClick.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					// a missing address may also arrive as the text "null"
					if(email!=null && !email.equalsIgnoreCase("null"))
					{

						// With name "Ann" and the other fields empty, the body is "Name :
						// Ann\nAddress :\nPhone :\nComments :".
						String comment="Name : "+etname.getText().toString()+"\nAddress :"+
								etadd.getText().toString()+"\nPhone :"+etphone.getText().toString()
								+"\nComments :"+etcomment.getText().toString();


						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("message/rfc822");
						// EXTRA_EMAIL takes an array of recipients; here it holds only the one
						// address.
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, comment);
						startActivity(Intent.createChooser(emailIntent, "Send mail via.."));
					}
				}
			});
		}
		catch(Exception ex)
		{
			// Setup failures are only logged, and the screen stays open.
			ex.printStackTrace();
		}        
	}
}
