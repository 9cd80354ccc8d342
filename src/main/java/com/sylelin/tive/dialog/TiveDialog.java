/*
 * A generic message dialog with a title, a body and up to two buttons, configured through setters
 * and applied in onCreate. Button clicks are forwarded to an OnTiveDialogListener together with
 * the stored dialog id, and the listener's boolean return decides whether the dialog stays open.
 * dismiss drops the listener and all texts, so a dismissed instance ignores clicks until
 * setDialogListener is called again.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.Tive;

public class TiveDialog extends Dialog implements OnClickListener {
	
	/**
	 * BUTTON_OK, BUTTON_YES and BUTTON_NO choose a label in setButton(int, int), while
	 * BUTTON_TYPE_POSITIVE and BUTTON_TYPE_NEGATIVE choose which button gets it. BUTTON_OK and
	 * BUTTON_TYPE_POSITIVE share the value 0.
	 */
	public static final int BUTTON_OK = 0;
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_YES = 1;
	public static final int BUTTON_NO = 2;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	/**
	 * Set only by the two-argument constructor. setButton(int, int) reads string resources through
	 * it.
	 */
	private Context mContext = null;
	/**
	 * Stays -1 unless given by the constructor or setDialogId. It is passed back unchanged to the
	 * listener so the caller can tell its dialogs apart.
	 */
	private int mDialogId = -1;
	private OnTiveDialogListener mListener = null;
	private String mTitle = null;
	private String mMessage = null;
	private String mPositiveText = null;
	private String mNegativeText = null;
	
	public TiveDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}
	
	public TiveDialog(Context context,int dialogId) {
		super(context, R.style.dialog_transparent);
		this.mContext = context;
		this.mDialogId = dialogId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		// Each part is filled only when Tive.ERROR rejects its text. Otherwise the view keeps the
		// layout's content, and a button keeps its layout visibility with no click listener.
		if(!Tive.ERROR(mTitle)){
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);
		}
		
		if(!Tive.ERROR(mMessage)){
			TextView tv = (TextView) findViewById(R.id.dialog_body);
			tv.setText(mMessage);
		}
		
		if(!Tive.ERROR(mPositiveText)){
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
		
		if(!Tive.ERROR(mNegativeText)){
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing runs after super.dismiss. Once dismissed, onClick returns early until a new
		// listener is set.
		mListener = null;
		mTitle = null;
		mMessage = null;
		mPositiveText = null;
		mNegativeText = null;
	}
	
	@Override
	public void onClick(View v) {
		if(null == mListener) {
			return;
		}
		int id = v.getId();
		boolean result = false;
		// If the listener returns true, the dialog stays open, for example so it can be reused. If
		// it returns false, the dialog is cancelled.
		if(id == R.id.dialog_button_positive) {
			result = mListener.onDialogButtonClick(mDialogId, BUTTON_TYPE_POSITIVE);
		} else if ( id == R.id.dialog_button_negative) {
			result = mListener.onDialogButtonClick(mDialogId, BUTTON_TYPE_NEGATIVE);
		}
		if(!result) super.cancel();	
		
		
	}
	
	public void setDialogId(int dialogId){
		mDialogId = dialogId;
	}
	
	public void setDialogListener(OnTiveDialogListener listener) {
		mListener = listener;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setMessage(String message) {
		mMessage = message;
	}
	public String getMessage(){
		return mMessage;
	}

	public void setButton(int buttonType, String buttonText) {
		if(buttonType == BUTTON_TYPE_POSITIVE) {
			mPositiveText = buttonText;
		} else if(BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		}
	}

	/**
	 * Picks the label from dialogButtonID: BUTTON_YES gives the yes label, BUTTON_NO the no label,
	 * and any other value, including BUTTON_OK, the ok label. For example,
	 * setButton(BUTTON_TYPE_NEGATIVE, BUTTON_NO) puts the no label on the negative button.
	 */
	public void setButton(int buttonType, int dialogButtonID) {
		int buttonId = R.string.dialog_button_ok;
		if(dialogButtonID == BUTTON_YES){
			buttonId = R.string.dialog_button_yes;
		} else if(dialogButtonID == BUTTON_NO) {
			buttonId = R.string.dialog_button_no;
		}
		
		String buttonText = mContext.getResources().getString(buttonId);
		if(buttonType == BUTTON_TYPE_POSITIVE) {
			mPositiveText = buttonText;
		} else if(BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		}
	}
}
