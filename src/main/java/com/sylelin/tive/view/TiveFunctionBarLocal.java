/*
 * Function bar variant that hides the reload button and filters with the camera_filter labels. Its
 * filter button opens a spinner and its clear button empties the keyword, and each click is then
 * forwarded.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.util.TiveLog;

public class TiveFunctionBarLocal extends TiveFunctionBar {

	public TiveFunctionBarLocal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize() {
		super.initialize();
		mButtonReload.setVisibility(View.GONE);
	}

	/**
	 * Besides storing the listener, resets the filter to the first label, which the base class
	 * needs before clearFilter or a selection.
	 */
	public void setOnTiveFuncBarListener(OnTiveFuncBarListener l) {
		mFuncBarListener = l;
		mFilterIndex = 0;
		mFilters = getResources().getStringArray(R.array.camera_filter);

		mTextViewFilter.setText(mFilters[mFilterIndex]);
	}

	private void click_functionbar_btn_filter() {
		// The spinner opens on the current index and reports the choice back through
		// onSelectedItem with SPINNER_FILTER.
		TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_FILTER);
		spinner.setItems(getResources().getStringArray(R.array.camera_filter),
				mFilterIndex);
		spinner.show();
	}

	private void click_functionbar_btn_delete_keyword() {
		if (mEditTextKeyword != null)
			mEditTextKeyword.setText("");
	}

	/**
	 * Every click, including ids not matched here, is passed on to mTiveClickListener after any
	 * local handling.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.functionbar_btn_filter:
			TiveLog.print("onClick:: functionbar_btn_filter");
			click_functionbar_btn_filter();
			break;

		case R.id.functionbar_btn_delete_keyword:
			TiveLog.print("onClick:: functionbar_btn_delete_keyword");
			click_functionbar_btn_delete_keyword();
			break;

		default:
			TiveLog.print("onClick:: default");
			break;
		}

		if (mTiveClickListener != null)
			mTiveClickListener.onTiveClick(v.getId(), -1);
	}
}
