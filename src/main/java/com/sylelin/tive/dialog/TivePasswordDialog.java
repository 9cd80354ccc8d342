/*
 * Prompts for a password with a title and up to two buttons, all set through setters before the
 * first show and applied in onCreate. A positive click passes the typed text to the listener, and
 * a negative click passes null. If the listener returns true the dialog stays open; if it returns
 * false the dialog is cancelled. The back key is ignored, and dismiss empties the field for the
 * next show.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

public class TivePasswordDialog extends Dialog implements OnClickListener {
	
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	
	/**
	 * Return true to keep the dialog open, for example to let the user retry after a wrong
	 * password.
	 */
	public interface OnTivePasswordDialogClickListener{
		boolean onButtonClick(int buttonType, String password);
	}
	
	private EditText mEditPassword;
	private OnTivePasswordDialogClickListener mClickListener;
	private String mTitle, mPositiveText, mNegativeText;
	
	public TivePasswordDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_password);
		
		mEditPassword = (EditText) findViewById(R.id.dialog_edit_password);
		TiveLog.print("PasswordDialog::onCreate");
		
		if(mTitle != null && !mTitle.equals("")){
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);
		}
		
		if(mPositiveText != null && !mPositiveText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
		
		if(mNegativeText != null && !mNegativeText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// mEditPassword is found in onCreate. Clearing it here makes the next show start with an
		// empty field.
		mEditPassword.setText(null);
	}
	
	@Override
	public void onClick(View v) {
		boolean result = false;
		TiveLog.print("TivPasswordDialog::onClick");
		// With no listener, clicks are logged and ignored, and the dialog stays open.
		if(mClickListener == null) {
			TiveLog.print("TivPasswordDialog::onClick::null ClickListener");
			return;
		}
		int id = v.getId();
		if(R.id.dialog_button_positive == id) {
			String password = mEditPassword.getText().toString();
			result = mClickListener.onButtonClick(BUTTON_TYPE_POSITIVE, password);	
		} else if (R.id.dialog_button_negative == id) {
			// The negative button passes null instead of the field's text.
			result = mClickListener.onButtonClick(BUTTON_TYPE_NEGATIVE, null); 
		}
		
		if(!result) super.cancel();	
	}
	
	public void setClickListener(OnTivePasswordDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setButton(int buttonType, String buttonText) {
		if(buttonType == BUTTON_TYPE_POSITIVE) {
			mPositiveText = buttonText;
		} else if(BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		}
	}
	
	/**
	 * Dialog's default back handling cancels the dialog. Leaving this body empty keeps the dialog
	 * open on back, so only the buttons can close it.
	 */
	@Override
	public void onBackPressed() {
	}
}
