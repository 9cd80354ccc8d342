/*
 * Password-change form that shows the login ID and three password fields and checks them before
 * the caller goes on. The caller supplies the ID and the stored password through setLoginID and
 * setLoginPW, then calls isValidEditText. Each failed check opens a TiveDialog whose id is one of
 * the DIALOG constants, and onDialogButtonClick uses that id to move focus to the matching field.
 * A show-password check toggles masking on all three fields, and every click is also passed on to
 * the OnTiveClickListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class P2PAccountAccountView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener  {

	/**
	 * These values are passed to TiveDialog as its id and come back as dialogID in
	 * onDialogButtonClick, so they must stay distinct.
	 */
	private final int		DIALOG_EMPTY_CURRENT_PW		= 11;
	private final int		DIALOG_EMPTY_NEW_PW				= 12;
	private final int		DIALOG_EMPTY_CONFIRM_PW		= 13;
	private final int		DIALOG_NOT_MATCH_PW				= 14;
	private final int		DIALOG_NOT_MATCH_NEW_PW				= 15;

	private Context mContext = null;
	private OnTiveClickListener	mListener = null;

	private TextView			mTextViewId = null;
	private EditText 		mEditTextCurrentPw = null;
	private EditText 		mEditTextNewPw = null;
	private EditText 		mEditTextConfirmPw = null;

	private ImageView		mImageViewShowPW = null;
	
	/**
	 * isValidEditText compares the current-password field against this value, so while it is null
	 * every non-empty entry fails with DIALOG_NOT_MATCH_PW.
	 */
	private String mPrefp2pStrID = null;
	private String mPrefp2pStrPW = null;
	
	public P2PAccountAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	/**
	 * Clears the child views and field references; after this, the getters, setLoginID and
	 * isValidEditText would reach null fields, so none of them may be called.
	 */
	public void release()
	{
		removeAllViews();
		mTextViewId = null;
		mEditTextCurrentPw = null;
		mEditTextNewPw = null;
		mEditTextConfirmPw = null;
		mImageViewShowPW = null;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Relies on initialize having found mTextViewId, which the constructor ensures.
	 */
	public void setLoginID(String strID){
		mPrefp2pStrID = strID;
		mTextViewId.setText(strID);
	}
	
	public void setLoginPW(String strPW){
		mPrefp2pStrPW = strPW;
	}

	public String getEditTextCurrentPw()	{ return mEditTextCurrentPw.getText().toString(); }
	public String getEditTextNewPw()	{ return mEditTextNewPw.getText().toString(); }
	public String getEditTextConfirmPw()	{ return mEditTextConfirmPw.getText().toString(); }

	/**
	 * Checks run in a fixed order and stop at the first failure, showing exactly one dialog: empty
	 * current, empty new, empty confirm, current not equal to the stored password, then new not
	 * equal to confirm. For example, a matching current password with new "a" and confirm "b"
	 * gives DIALOG_NOT_MATCH_NEW_PW.
	 */
	public boolean isValidEditText() {
		if (TiveUtil.isEmptyEditText(mContext, mEditTextCurrentPw)){
			showTiveDialog(DIALOG_EMPTY_CURRENT_PW);
			return false;
		}
		if (TiveUtil.isEmptyEditText(mContext, mEditTextNewPw)){
			showTiveDialog(DIALOG_EMPTY_NEW_PW);
			return false;
		}
		if (TiveUtil.isEmptyEditText(mContext, mEditTextConfirmPw)){
			showTiveDialog(DIALOG_EMPTY_CONFIRM_PW);
			return false;
		}

		String strCurrentPW = mEditTextCurrentPw.getText().toString();
		String strNewPW = mEditTextNewPw.getText().toString();
		String strConfirmPW = mEditTextConfirmPw.getText().toString();
		
		if (!strCurrentPW.equals(mPrefp2pStrPW)){
			showTiveDialog(DIALOG_NOT_MATCH_PW);
			return false;
		}
		
		if (!strNewPW.equals(strConfirmPW)){
			showTiveDialog(DIALOG_NOT_MATCH_NEW_PW);
			return false;
		}
		return true;
	}
	

	/**
	 * Any type without a message returns before the dialog is shown.
	 */
	private void showTiveDialog(int type)
	{
		TiveDialog dlg = new TiveDialog(mContext, type);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (type == DIALOG_EMPTY_CURRENT_PW)
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_current_pw));
		else if (type == DIALOG_EMPTY_NEW_PW)
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_new_pw));
		else if (type == DIALOG_EMPTY_CONFIRM_PW)
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_confirm_pw));
		else if (type == DIALOG_NOT_MATCH_PW)
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_pw));
		else if (type == DIALOG_NOT_MATCH_NEW_PW)
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_new_pw));
		else 
			return;
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}


	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.p2p_account_account, this, true);
		
		mTextViewId			= (TextView)findViewById(R.id.p2p_account_account_text_id);
		mEditTextCurrentPw		= (EditText)findViewById(R.id.p2p_account_account_edit_current_pw);
		mEditTextNewPw		= (EditText)findViewById(R.id.p2p_account_account_edit_new_pw);
		mEditTextConfirmPw		= (EditText)findViewById(R.id.p2p_account_account_edit_confirm_pw);
		mImageViewShowPW 	= (ImageView) findViewById(R.id.p2p_account_account_checkbox_show_pw);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_account_account_checkbox_show_pw);
	}
	
	/**
	 * Masking state lives only in the image view's tag as a Boolean; a missing tag reads as
	 * unchecked, so the first click unmasks the fields.
	 */
	private void setChecked_ShowPW(boolean checked) {
		mImageViewShowPW.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(checked);
	}
	
	private boolean isChecked_ShowPW() {
		Boolean checked = (Boolean)mImageViewShowPW.getTag();
		return checked == null ? false : checked;
	
	}
	
	private void clickShowPW(){
		if(isChecked_ShowPW()){
			TiveLog.print("false");
			setChecked_ShowPW(false);
			// PasswordTransformationMethod masks the text, while passing null in the other branch
			// shows it as plain text.
			mEditTextCurrentPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEditTextNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEditTextConfirmPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			TiveLog.print("true");
			setChecked_ShowPW(true);
			mEditTextCurrentPw.setTransformationMethod(null);
			mEditTextNewPw.setTransformationMethod(null);
			mEditTextConfirmPw.setTransformationMethod(null);
		}
	}
	

	@Override
	public void onClick(View v) {
		TiveLog.print("P2PSignUpAccount::onClick");
		if(v == mImageViewShowPW){
			TiveLog.print("mLoginImageViewShowPW");
			clickShowPW();
		}else{
			TiveLog.print("Error::::::");
		}

		// Every click, including the show-password one, is passed on with the view id and -1 as
		// the second argument.
		if (mListener != null)
			mListener.onTiveClick(v.getId(), -1);
	
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int buttonId) {
		// A mismatch with the stored password focuses the current-password field, while a
		// new/confirm mismatch focuses the confirm field.
		if(dialogID == DIALOG_EMPTY_CURRENT_PW){
			mEditTextCurrentPw.requestFocus();
		}else if(dialogID == DIALOG_EMPTY_NEW_PW){
			mEditTextNewPw.requestFocus();
		}else if(dialogID == DIALOG_EMPTY_CONFIRM_PW){
			mEditTextConfirmPw.requestFocus();
		}else if(dialogID == DIALOG_NOT_MATCH_PW){
			mEditTextCurrentPw.requestFocus();
		}else if(dialogID == DIALOG_NOT_MATCH_NEW_PW){
			mEditTextConfirmPw.requestFocus();
		}
		return false;
	}
}
