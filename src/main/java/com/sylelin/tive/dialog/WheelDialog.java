/*
 * Lets the user pick an integer from a cyclic wheel in a transparent, untitled dialog and reports
 * the chosen wheel index to a listener under a dialog id. Range, label, format, title and button
 * texts are stored by setters and read only in onCreate, so they must be set before the first
 * show. Each wheel change writes the matching number into the edit field. A button click with a
 * listener set reports the index for the positive button and then cancels.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveWheelDialogListener;
import com.sylelin.tive.view.wheel.NumericWheelAdapter;
import com.sylelin.tive.view.wheel.OnWheelChangedListener;
import com.sylelin.tive.view.wheel.WheelView;

public class WheelDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {

	/**
	 * Accepted buttonType values for setButton, and any other value is ignored.
	 */
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;

	private int mDialogId = -1;
	private String mPositiveText;
	private String mNegativeText;
	private String mTitle;

	private WheelView mWheelView = null;
	private EditText mEditText = null;

	private OnTiveWheelDialogListener mListener = null;

	/**
	 * Range given to NumericWheelAdapter, and mMin is also the offset that turns a wheel index
	 * back into the shown number.
	 */
	private int mMin = 0;
	private int mMax = 0;
	private String mLabel = null;
	private String mFormat = null;

	public WheelDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}

	public WheelDialog(Context context, int dialogId) {
		super(context, R.style.dialog_transparent);
		mDialogId = dialogId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_preset);

		mWheelView = (WheelView) findViewById(R.id.dialog_preset_wheel);
		mEditText = (EditText) findViewById(R.id.dialog_preset_edit);

		// The edit field starts at the range minimum until the first wheel change.
		mEditText.setText(Integer.toString(mMin));
		mWheelView.setAdapter(new NumericWheelAdapter(mMin, mMax, mFormat));
		mWheelView.setLabel(mLabel);
		mWheelView.setCyclic(true);
		mWheelView.addChangingListener(this);

		// The title is written both to the dialog heading and to the text shown beside the wheel.
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);

			tv = (TextView) findViewById(R.id.dialog_preset_text);
			tv.setText(mTitle);
		}

		// Each button gets its text, is made visible and is wired only when a non-empty text was
		// set for it.
		if (mPositiveText != null && !mPositiveText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}

		if (mNegativeText != null && !mNegativeText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setWheelType(int dialogId, String lable, String format, int min,
			int max) {
		mDialogId = dialogId;
		mLabel = lable;
		mFormat = format;
		mMin = min;
		mMax = max;

	}

	public void setOnTiveWheelDialogListener(OnTiveWheelDialogListener listener) {
		mListener = listener;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setButton(int buttonType, String buttonText) {
		if (BUTTON_TYPE_POSITIVE == buttonType) {
			mPositiveText = buttonText;
		} else if (BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// This reports the wheel index, not the number: with min 5 and index 3 the listener
			// receives 3 while the field shows 8.
			if (v.getId() == R.id.dialog_button_positive) {
				mListener.onTiveSelectedWheel(mDialogId,
						mWheelView.getCurrentItem());
			}
			super.cancel();

		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mEditText.setText(Integer.toString(wheel.getCurrentItem() + mMin));
	}

}
