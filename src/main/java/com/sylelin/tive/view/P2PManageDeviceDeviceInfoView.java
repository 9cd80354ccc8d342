/*
 * Inflates a form with two text fields, a name and a key, and offers setters and getters for their
 * text plus a check that neither is empty. isValidEditText tests the name first and then the key.
 * On the first empty field it shows an OK-only TiveDialog whose id picks the message. When that
 * dialog's button is pressed, onDialogButtonClick moves focus back to the field that failed.
 * release removes the child views and nulls both field references, so the setters, getters and
 * setEnableEditTextKey dereference null after it.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class P2PManageDeviceDeviceInfoView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {

	/**
	 * Dialog ids are passed to TiveDialog and handed back in onDialogButtonClick; they only need
	 * to differ from each other within this view.
	 */
	private final int DIALOG_EMPTY_NAME = 11;
	private final int DIALOG_EMPTY_KEY = 12;

	private Context mContext = null;
	private OnTiveClickListener mListener = null;

	private EditText mEditTextName = null;
	private EditText mEditTextKey = null;

	public P2PManageDeviceDeviceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	/**
	 * Removes every inflated child and drops the field references; the view cannot be reused
	 * afterwards because initialize is not run again.
	 */
	public void release() {
		removeAllViews();
		mEditTextName = null;
		mEditTextKey = null;
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	public void setEditTextName(String text) {
		mEditTextName.setText(text);
	}

	public void setEditTextKey(String text) {
		mEditTextKey.setText(text);
	}

	public String getEditTextName() {
		return mEditTextName.getText().toString();
	}

	public String getEditTextKey() {
		return mEditTextKey.getText().toString();
	}

	public boolean isValidEditText() {
		// The fields are looked up again before checking, so the check reads whichever views the
		// layout holds now; before release these are the same views initialize found, after
		// release the lookups yield null.
		mEditTextName = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_name);
		mEditTextKey = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_key);

		// The name is checked before the key, so when both are empty only the empty-name dialog
		// appears and focus goes to the name field.
		if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			return false;
		}

		if (TiveUtil.isEmptyEditText(mContext, mEditTextKey)) {
			showTiveDialog(DIALOG_EMPTY_KEY);
			return false;
		}

		return true;
	}

	public void setEnableEditTextKey(boolean enable) {
		mEditTextKey.setEnabled(enable);
	}

	/**
	 * Builds and shows a one-button dialog for a known id; an unknown id returns at the default
	 * branch before show, so nothing is displayed.
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		switch (dialogId) {
		case DIALOG_EMPTY_NAME:
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
			break;
		case DIALOG_EMPTY_KEY:
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_key));
			break;
		default: return;
		}

		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	/*--------------------------------------------------------------------------------*/
	/* private & override method */
	/*--------------------------------------------------------------------------------*/

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's children direct children of this LinearLayout,
		// which is what lets findViewById on this view find the two fields.
		inflater.inflate(R.layout.p2p_manage_device_device_info, this, true);

		mEditTextName = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_name);
		mEditTextKey = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_key);
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("P2PManageDeviceDeviceInfoView::onClick");
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// The dialog id tells which validation failed, so focus returns to that field for the user
		// to fill in.
		if (dialogId == DIALOG_EMPTY_NAME) {
			mEditTextName.requestFocus();
		} else if (dialogId == DIALOG_EMPTY_KEY) {
			mEditTextKey.requestFocus();
		}

		return false;
	}
}
