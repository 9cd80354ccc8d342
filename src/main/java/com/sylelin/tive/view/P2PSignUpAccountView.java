/*
 * Inflates a sign-up form with id, password and confirm-password fields and a show-password image
 * that acts as a checkbox. isValidEditText checks the three fields for emptiness in that order,
 * then requires both passwords to be equal, and on the first failure shows an OK-only dialog.
 * Pressing that dialog's button focuses the field to correct. The checkbox state lives in the
 * image's tag; each click toggles it and switches both password fields between masked and plain
 * text. The clicked view's id is then forwarded to the registered OnTiveClickListener.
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

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class P2PSignUpAccountView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {

	/**
	 * Dialog ids used both to pick the message in showTiveDialog and to pick the field to focus in
	 * onDialogButtonClick; the two methods must stay in step.
	 */
	private final int DIALOG_EMPTY_ID = 11;
	private final int DIALOG_EMPTY_PW = 12;
	private final int DIALOG_EMPTY_CONFIRM_PW = 13;
	private final int DIALOG_NOT_MATCH_PW = 14;

	private Context mContext = null;
	private OnTiveClickListener mListener = null;

	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextConfirmPw = null;
	/**
	 * Its tag holds a Boolean check state read by isChecked_ShowPW; no tag at all counts as
	 * unchecked.
	 */
	private ImageView mImageViewShowPW = null;

	public P2PSignUpAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void release() {
		removeAllViews();
		mEditTextId = null;
		mEditTextPw = null;
		mEditTextConfirmPw = null;
		mImageViewShowPW = null;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	public String getEditTextId() {
		return mEditTextId.getText().toString();
	}

	public String getEditTextPw() {
		return mEditTextPw.getText().toString();
	}

	public String getEditTextConfirmPw() {
		return mEditTextConfirmPw.getText().toString();
	}

	public boolean isValidEditText() {
		// Checks run id, password, confirm, then match, and stop at the first failure, so only one
		// dialog is shown per call.
		if (TiveUtil.isEmptyEditText(mContext, mEditTextId)) {
			showTiveDialog(DIALOG_EMPTY_ID);
			return false;
		}

		if (TiveUtil.isEmptyEditText(mContext, mEditTextPw)) {
			showTiveDialog(DIALOG_EMPTY_PW);
			return false;
		}

		if (TiveUtil.isEmptyEditText(mContext, mEditTextConfirmPw)) {
			showTiveDialog(DIALOG_EMPTY_CONFIRM_PW);
			return false;
		}

		// equals compares exactly and case-sensitively, so for example "abc" and "Abc" or "abc "
		// fail and show the not-match dialog.
		String password = getEditTextPw();
		String passwordConfirm = getEditTextConfirmPw();
		if (!password.equals(passwordConfirm)) {
			showTiveDialog(DIALOG_NOT_MATCH_PW);
			return false;
		}

		return true;
	}

	/*--------------------------------------------------------------------------------*/
	/* private & override method */
	/*--------------------------------------------------------------------------------*/

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.p2p_signup_account, this, true);

		mEditTextId = (EditText) findViewById(R.id.p2p_signup_account_edit_id);
		mEditTextPw = (EditText) findViewById(R.id.p2p_signup_account_edit_pw);
		mEditTextConfirmPw = (EditText) findViewById(R.id.p2p_signup_account_edit_confirm_pw);

		mImageViewShowPW = (ImageView) findViewById(R.id.p2p_signup_account_checkbox_show_pw);

		// Only the show-password image gets this view as its click listener here, so its clicks
		// reach onClick below.
		TiveUtil.setViewWithClickListener(this, this, R.id.p2p_signup_account_checkbox_show_pw);
	}

	/**
	 * The drawable shows the state to the user while the tag stores it for isChecked_ShowPW; both
	 * must be set together or they disagree.
	 */
	private void setChecked_ShowPW(boolean isChecked) {
		mImageViewShowPW.setBackgroundResource(isChecked ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(isChecked);
	}

	private boolean isChecked_ShowPW() {
		Boolean value = (Boolean) mImageViewShowPW.getTag();
		// A tag that was never set reads as unchecked, so the first click always switches to
		// showing the passwords.
		return (value == null ? false : value);
	}

	/**
	 * Same one-button pattern as the other views; an id not in the chain returns before show and
	 * no dialog appears.
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dialogId == DIALOG_EMPTY_ID) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_id));
		} else if (dialogId == DIALOG_EMPTY_PW) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
		} else if (dialogId == DIALOG_EMPTY_CONFIRM_PW) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_confirm_pw));
		} else if (dialogId == DIALOG_NOT_MATCH_PW) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_pw));
		} else {
			return;
		}

		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	/**
	 * Toggles the state: when checked it masks both password fields with
	 * PasswordTransformationMethod, otherwise a null transformation shows their plain text.
	 * Example: first click, tag null, read as false, so the state becomes checked and both
	 * passwords become visible.
	 */
	private void clickShowPW()
	{
		if (isChecked_ShowPW()) {
			TiveLog.print("false");
			setChecked_ShowPW(false);
			mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEditTextConfirmPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
		} else {
			TiveLog.print("true");
			setChecked_ShowPW(true);
			mEditTextPw.setTransformationMethod(null);
			mEditTextConfirmPw.setTransformationMethod(null);
		}
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("P2PSignUpAccount::onClick");

		if (mImageViewShowPW == v) {
			TiveLog.print("mLoginImageViewShowPW");
			clickShowPW();
		}
		else
			TiveLog.print("Error::::::");
		
		// Runs after the local toggle for every click, with -1 as the second argument, so the
		// listener sees the checkbox id after the fields have already changed.
		if (mListener != null) {
			mListener.onTiveClick(v.getId(), -1);
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if (dialogId == DIALOG_EMPTY_ID) {
			mEditTextId.requestFocus();
		} else if (dialogId == DIALOG_EMPTY_PW) {
			mEditTextPw.requestFocus();
		} else if (dialogId == DIALOG_EMPTY_CONFIRM_PW) {
			mEditTextConfirmPw.requestFocus();
		} else if (dialogId == DIALOG_NOT_MATCH_PW) {
			// A mismatch sends focus to the confirm field, leaving the first password as entered.
			mEditTextConfirmPw.requestFocus();
		}

		return false;
	}
}
