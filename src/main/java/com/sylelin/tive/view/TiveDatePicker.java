/*
 * Wraps an inflated DatePicker in a LinearLayout. initialize gives the picker fixed starting year,
 * month and day values and registers this view for change callbacks, which onDateChanged receives
 * but does not act on.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;

public class TiveDatePicker extends LinearLayout implements
		DatePicker.OnDateChangedListener {

	private Context mContext = null;
	private DatePicker mDatePicker = null;

	public TiveDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_date_picker, this, true);
		
		mDatePicker = (DatePicker) findViewById(R.id.tive_date_picker);
		mDatePicker.init(2012, 1, 4, this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	}

}
