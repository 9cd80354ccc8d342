/*
 * A dialog with two cyclic wheels, one for pan and one for tilt, each built from a
 * NumericWheelAdapter with bounds 1 and 8. The title and button texts are stored by setters and
 * applied only in onCreate, so they must be set before the first show. A button whose text is null
 * or empty keeps the layout's visibility and gets no click listener. A positive click reports both
 * wheel values to the listener, and any click on a wired button closes the dialog while a listener
 * is set.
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
import com.sylelin.tive.listener.OnTiveChangeSpeedListener;
import com.sylelin.tive.view.wheel.NumericWheelAdapter;
import com.sylelin.tive.view.wheel.WheelView;

public class SpeedDialog extends Dialog implements OnClickListener {
	private WheelView mWheelPan = null;
	private WheelView mWheelTilt = null;
	private OnTiveChangeSpeedListener mListener = null;
	
	private String mTitle;
	private String mPositiveText;
	private String mNegativeText;
	
	public SpeedDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_speed);

		mWheelPan = (WheelView) findViewById(R.id.dialog_speed_pan_wheel);
		// onClick adds 1 to the wheel's current item index, so index 0 is reported as 1 and index
		// 7 as 8.
		mWheelPan.setAdapter(new NumericWheelAdapter(1, 8, null));
		mWheelPan.setCyclic(true);
		
		mWheelTilt = (WheelView) findViewById(R.id.dialog_speed_tilt_wheel);
		mWheelTilt.setAdapter(new NumericWheelAdapter(1, 8, null));
		mWheelTilt.setCyclic(true);
		
		// These fields are read only here, when the dialog is first created. Setters called after
		// that have no visible effect.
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
	}
	
	/**
	 * A String argument selects this overload rather than Dialog's setTitle(CharSequence), so only
	 * the stored text changes.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
	 * Uses TiveDialog's constants: 0 for positive and -1 for negative. Any other value is ignored.
	 */
	public void setButton(int buttonType, String buttonText) {
		if(buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
			mPositiveText = buttonText;
		} else if(TiveDialog.BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		}
	}
	
	public void setOnTiveChangeSpeedListener(OnTiveChangeSpeedListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Without a listener the click does nothing and the dialog stays open. The negative button
		// cancels without notifying the listener.
		if(mListener != null){
			if(v.getId() == R.id.dialog_button_positive){
				// For example, pan index 2 and tilt index 0 give onTiveChangeSpeed(3, 1).
				mListener.onTiveChangeSpeed(mWheelPan.getCurrentItem()+1, mWheelTilt.getCurrentItem()+1);
			}
			super.cancel();
		}
	}
}
