/*
 * Inflates a form for a device's basic info: a type label filled from TiveBranding, a name field
 * and a URL field. Clicks on the selector row are forwarded to an OnTiveClickListener, and callers
 * read the entered text through the getters. release detaches the children and drops every
 * reference.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveDeviceBasicView extends LinearLayout implements
		View.OnClickListener {

	private Context mContext = null;
	private TextView mTextViewType = null;
	private EditText mEditTextName = null;
	private EditText mEditTextURL = null;
	private OnTiveClickListener mClickListener = null;

	public TiveDeviceBasicView(Context context) {
		super(context, null);
	}

	public TiveDeviceBasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_device_basic_info, this, true);

		mTextViewType = (TextView) findViewById(R.id.device_basic_info_text_type);
		mEditTextName = (EditText) findViewById(R.id.device_basic_info_edit_name);
		mEditTextURL = (EditText) findViewById(R.id.device_basic_info_edit_url);

		// Focus starts on the name field, and the URL field's keyboard offers a Done action.
		mEditTextName.requestFocus();
		mEditTextURL.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mTextViewType.setText(TiveBranding.getInstance().GetDeviceBasicBrandName());
		
		TiveUtil.setViewWithClickListener(this, this, R.id.device_basic_info_selector);
	}

	/**
	 * After release, the EditText getters return null and getName or getUrl throw
	 * NullPointerException, so call it only once the form is no longer read.
	 */
	public void release() {
		removeAllViews();
		mContext = null;
		mTextViewType = null;
		mEditTextName = null;
		mEditTextURL = null;
		mClickListener = null;
	}

	@Override
	public void onClick(View v) {
		// The listener gets the clicked view's id with -1 as second argument; without a listener
		// the click is dropped.
		if (mClickListener != null)
			mClickListener.onTiveClick(v.getId(), -1);
		return;
	}

	public EditText getEditTextName() {
		return mEditTextName;
	}

	public EditText getEditTextUrl() {
		return mEditTextURL;
	}

	/**
	 * Returns the field's current text; an empty field gives an empty string.
	 */
	public String getName() {
		return mEditTextName.getText().toString();
	}

	public String getUrl() {
		return mEditTextURL.getText().toString();
	}
}
