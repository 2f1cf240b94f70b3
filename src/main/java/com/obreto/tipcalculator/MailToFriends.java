/*
 * Builds and sends an emailed receipt of the current tip calculation. On creation and on every
 * resume, initData reads the static m_tipcalc and TipCalc's static text views to fill the subject
 * and body. Send copies the typed fields through getMailData into an ACTION_SEND chooser and
 * closes the screen. Cancel opens a dialog offering to go back, discard or save. A background
 * thread started once in onCreate can write a bitmap to external storage, and its result in
 * fileToSend decides whether Send attaches the photo.
 */
package com.obreto.tipcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatro.highnoon.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MailToFriends extends Activity {
	/**
	 * Read by initData on every create and resume, so it must be set before this activity starts.
	 */
	public static TipCalc m_tipcalc = null;
	private Button cancelButton = null;
	private Button sendButton = null;
	private Button cancleDialog = null;
	private Button deleteDraft = null;
	private Button saveDraft = null;
	private EditText toEditText = null;
	private EditText ccBccEditText = null;
	private TextView ccBccTextView = null;
	private TextView bccTextView = null;
	private EditText bccEditText = null;
	private ImageView line3ImageView = null;
	private EditText subjectEditText = null;
	private EditText mailContentEditText = null;
	private EditText mailContentTitleEditText;
	/**
	 * Id passed to showDialog; onCreateDialog and the dialog buttons use it to build and dismiss
	 * the cancel dialog.
	 */
	private final int CUSTOM_DIALOG = 5;
	private String strEmailReciver;
	private String strEmailCcBcc;
	private String strEmailBcc;
	private String strEmailSubject;
	private String strEmailBody;
	/**
	 * When non-empty and no file was saved, Send puts it as a link line ahead of the body.
	 */
	private String imageUrl;
	/**
	 * Set by saveThread; when non-null, Send attaches photo.jpg from the external storage root.
	 */
	private File fileToSend;
	private Bitmap bmpToSend;

	/**
	 * Back is ignored, so the screen closes only through Send or the delete and save buttons of
	 * the cancel dialog.
	 */
	@Override
	public void onBackPressed(){ 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView adds content; views are then bound before initData
		// writes into them and before setListener attaches to them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.mail_to_friends);
		initViews();
		initData();
		// Started once per activity instance, since a Thread object cannot be started a second
		// time.
		saveThread.start();
		setListener();
	}


	public void initViews() {
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		sendButton = (Button) findViewById(R.id.Send_btn);
		cancleDialog = (Button) findViewById(R.id.canceldialog);
		toEditText = (EditText) findViewById(R.id.To_EditText);
		ccBccEditText = (EditText) findViewById(R.id.Cc_Bcc_EditText);
		ccBccTextView = (TextView) findViewById(R.id.Cc_Bcc_TextView);
		bccTextView = (TextView) findViewById(R.id.Bcc_TextView);
		line3ImageView = (ImageView) findViewById(R.id.line3_ImageView);
		bccEditText = (EditText) findViewById(R.id.Bcc_EditText);
		subjectEditText = (EditText) findViewById(R.id.Subject_EditText);
		mailContentEditText = (EditText) findViewById(R.id.content_text);
		mailContentTitleEditText = (EditText) findViewById(R.id.content_title_text);

	}

	public void setListener() {
		cancelButton.setOnClickListener(buttonClickListener);
		sendButton.setOnClickListener(buttonClickListener);
		// Both focus listeners follow one rule: focus on either field expands the single Cc/Bcc
		// row into separate Cc and Bcc rows.
		ccBccEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ccBccTextView.setText("Cc:");
					bccTextView.setText("Bcc:");
					bccTextView.setVisibility(View.VISIBLE);
					bccEditText.setVisibility(View.VISIBLE);
					line3ImageView.setVisibility(View.VISIBLE);
				} else {
					// Collapses back only when focus has not moved to the Bcc field and both
					// fields are empty; getText().toString() returns a string, so in practice the
					// tests check for empty text.
					if (!bccEditText.isFocused()
							&& (ccBccEditText.getText().toString() == null || ccBccEditText
									.getText().toString().equals(""))
									&& (bccEditText.getText().toString() == null || bccEditText
											.getText().toString().equals(""))) {
						ccBccTextView.setText("Cc/Bcc:");
						bccTextView.setVisibility(View.GONE);
						bccEditText.setVisibility(View.GONE);
						line3ImageView.setVisibility(View.GONE);
					}
				}
			}
		});
		bccEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ccBccTextView.setText("Cc:");
					bccTextView.setText("Bcc:");
					bccTextView.setVisibility(View.VISIBLE);
					bccEditText.setVisibility(View.VISIBLE);
					line3ImageView.setVisibility(View.VISIBLE);
				} else {
					// Same rule as for Cc: collapse only if the Cc field has not taken focus and
					// both fields are empty.
					if (!ccBccEditText.isFocused()
							&& (ccBccEditText.getText().toString() == null || ccBccEditText
									.getText().toString().equals(""))
									&& (bccEditText.getText().toString() == null || bccEditText
											.getText().toString().equals(""))) {
						ccBccTextView.setText("Cc/Bcc:");
						bccTextView.setVisibility(View.GONE);
						bccEditText.setVisibility(View.GONE);
						line3ImageView.setVisibility(View.GONE);
					}
				}
			}
		});
	}




	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds subject and body from the calculator each time the activity comes to the front,
		// replacing anything typed there; on first launch this runs right after the call in
		// onCreate.
		initData();
		
	}



	public void initData() {
		// The app_name string from the photoview library's resources is appended straight after
		// the fixed text, with no separator.
		String subject = getResources().getString(uk.co.senab.photoview.R.string.app_name);
		strEmailSubject = "Receipt from Tip Calculator"+subject;
		subjectEditText.setText(strEmailSubject);
		mailContentTitleEditText.setText("\nThe Tip Calculator\n");
		
		
		// Two decimals with a dollar sign, so a check of 45.5 becomes $45.50.
		String strCheckValue = String.format("$%.2f", m_tipcalc.m_fCheckValue);
		strEmailBody = "Check Amount: " + strCheckValue + "\n\n";
		strEmailBody += "Tip Amount: " + m_tipcalc.m_txtTipValue.getText() + " (" + TipCalc.m_txtTipPercent.getText() + ")" + "\n\n";
		strEmailBody += "Check split " + TipCalc.m_txtSplitCheck.getText() + "\n\n";
		
		// Each share is the total divided by the way count, formatted once and repeated; with a
		// total of 60 and 3 ways, three lines read Split 1 - $20.00 through Split 3 - $20.00.
		String strValue = String.format("$%.2f", m_tipcalc.m_fTotalValue / m_tipcalc.m_nWaysCount);
		for(int i=0; i < m_tipcalc.m_nWaysCount; i++){
			strEmailBody += "Split " + (i+1) + " - " + strValue + "\n\n";
		}

		String strTotalValue = "TOTAL: " + m_tipcalc.m_txtTotalValue.getText();		
		// setText replaces the previous body before the two appends, so repeated calls from
		// onResume do not stack text; the total line is made bold through HTML.
		mailContentEditText.setText(strEmailBody);
		mailContentEditText.append(Html.fromHtml("<b>" + strTotalValue + "</b>"));
		mailContentEditText.append("\n\nSent from my Android");

	}

	/**
	 * Checks bmpToSend once and exits, so it writes fileToSend only if a bitmap was set before
	 * start.
	 */
	private Thread saveThread = new Thread(){
		public void run(){
			if(bmpToSend!=null){
				fileToSend = saveMyBitmap(bmpToSend);
			}
		};
	};

	//Find photo.jpg in the given directory
	private File getPhotoFile(File file) {
		// Matches by path suffix, so a name like myphoto.jpg also counts; when several match, the
		// last in listing order wins, and null is returned when none matches.
		int i;
		File photoFile = null;
		String[] files = file.list();
		for (i = 0; i < files.length; i++) {
			File candidate = new File(file.getAbsolutePath() + "/" + files[i]);
			if (candidate.isFile() && (candidate.getAbsolutePath()).endsWith("photo.jpg")) {
				photoFile = candidate.getAbsoluteFile();
			} 
		}
		return photoFile;
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Fields are read again first so the intent carries what is on screen, not the values
			// initData built.
			case R.id.Send_btn:
				getMailData();

				Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The attachment path is rebuilt as photo.jpg under the external storage root, the
				// same path saveMyBitmap writes, rather than taken from fileToSend.
				if(fileToSend!=null){
					mEmailIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/photo.jpg")));
				}else if(imageUrl!=null&&!imageUrl.equals("")){
					// Used only without an attachment: a non-empty imageUrl becomes a link line
					// ahead of the body.
					strEmailBody = "Click here to show the image:\n\t"+imageUrl+"\n"+strEmailBody;
				}
				mEmailIntent.setType("application/octet-stream");
				mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { strEmailReciver });
				// Cc and Bcc are passed as the raw typed text, without splitting on commas, in the
				// string arrays that mail apps read.
				mEmailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { strEmailCcBcc });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] { strEmailBcc });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
				mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);
				// The chooser lets the user pick a mail app, and finish closes this screen without
				// waiting for the send.
				startActivity(Intent.createChooser(mEmailIntent, "send email..."));


				finish();

				break;
			case R.id.cancel_btn:
				// showDialog builds the dialog through onCreateDialog the first time and reuses it
				// afterwards.
				showDialog(CUSTOM_DIALOG);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Compresses to JPEG at quality 100 in memory, then writes photo.jpg at the external storage
	 * root, replacing any file already there.
	 */
	private File saveMyBitmap(Bitmap bmp) {
		File file = null;
		FileOutputStream fOut = null;
		ByteArrayOutputStream stream = null;
		String storageState = Environment.getExternalStorageState();
		// Without mounted storage nothing is written and null is returned.
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {

		} else  {
			try{

				stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				fOut = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo.jpg");
				fOut.write(byteArray);
				fOut.flush();
			}
			catch(Exception ex){
				// Errors are printed and swallowed; the close in finally and the directory scan
				// still run.
				ex.printStackTrace();
			}
			finally{
				if(fOut!=null){
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The returned file is found by scanning the storage root after the write, so it is
			// whatever photo.jpg-suffixed file is there, even if writing threw.
			file = getPhotoFile(Environment.getExternalStorageDirectory());
		}
		return file;
	}

	/**
	 * Copies the five on-screen fields into the string fields; the body joins the title and
	 * content fields with no separator, and the title from initData already starts and ends with a
	 * newline.
	 */
	private void getMailData() {
		strEmailReciver = toEditText.getText().toString();

		if (strEmailReciver == null)
			strEmailReciver = "";
		strEmailCcBcc = ccBccEditText.getText().toString();
		if (strEmailCcBcc == null)
			strEmailCcBcc = "";
		strEmailBcc = bccEditText.getText().toString();
		if (strEmailBcc == null)
			strEmailBcc = "";
		strEmailSubject = subjectEditText.getText().toString();
		if (strEmailSubject == null)
			strEmailSubject = "";
		strEmailBody = mailContentTitleEditText.getText().toString()+mailContentEditText.getText().toString();
		if (strEmailBody == null)
			strEmailBody = "";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Window mWindow;
		WindowManager.LayoutParams lp; 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Other ids leave the builder empty, so they still produce a plain dialog with the same
		// window size.
		switch (id) {
		case CUSTOM_DIALOG:

			addingList(CUSTOM_DIALOG, builder);

			break;
		default:
			break;
		}

		dialog = builder.create();
		mWindow = dialog.getWindow();
		// setAttributes edits the params object returned by the window: left edge 0, 160 down, 300
		// wide and 500 high.
		lp = mWindow.getAttributes();
		setAttributes(lp);
		return dialog;

	}

	/**
	 * Inflates cancel_dialog and wires its three buttons: cancel only dismisses, delete closes the
	 * activity without sending, and save stores the fields and confirms before closing.
	 */
	private void addingList(int id, AlertDialog.Builder builder) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.cancel_dialog, (ViewGroup) findViewById(R.id.dialog));
		// Replaces the button found in initViews with the one inside the dialog layout.
		cancleDialog = (Button) layout.findViewById(R.id.canceldialog);
		cancleDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismissDialog(CUSTOM_DIALOG);

			}
		});
		deleteDraft = (Button) layout.findViewById(R.id.delete_draft);
		deleteDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		saveDraft = (Button) layout.findViewById(R.id.save_draft);
		saveDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel dialog is dismissed before the confirmation opens; finish runs only
				// after Ok is pressed.
				dismissDialog(CUSTOM_DIALOG);
				saveMail();// save mail
				AlertDialog.Builder dialog = new AlertDialog.Builder(MailToFriends.this);
				dialog.setMessage("save success!")
				.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
			}
		});
		builder.setView(layout);

	}


	/**
	 * Stores only by copying the typed fields into the string fields through getMailData.
	 */
	private void saveMail() {

		getMailData();
	}

	/**
	 * Values are pixels per WindowManager.LayoutParams, with x and y as offsets for the window
	 * position.
	 */
	public void setAttributes(WindowManager.LayoutParams lp) {
		lp.x = 0;
		lp.y = 160;
		lp.height = 500;
		lp.width = 300;
	}

}
