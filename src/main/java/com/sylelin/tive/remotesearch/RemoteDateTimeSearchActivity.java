/*
 * Shows a date picker and a time picker, both set to the current local date and time, and logs
 * each change through the two listener callbacks. Nothing is stored or returned to a caller, so
 * the chosen values live only in the pickers.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

import java.util.Calendar;

public class RemoteDateTimeSearchActivity extends Activity implements DatePicker.OnDateChangedListener, android.widget.TimePicker.OnTimeChangedListener
{
	private DatePicker mDatePicker = null;
	private TimePicker mTimePicker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initLayout();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private void initLayout()
	{
		setContentView(R.layout.remote_datetime_search);
		
		mDatePicker = (DatePicker)findViewById(R.id.remote_datetime_search_date_picker);
		mTimePicker = (TimePicker)findViewById(R.id.remote_datetime_search_time_picker);
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePicker.init expects, so no adjustment is made.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mDatePicker.init(year, month, day, this);
		
        // HOUR_OF_DAY gives 0–23, e.g. 15 at 3 p.m., matching setCurrentHour.
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// The listener is attached after the initial values are set, so setting those values logs
		// nothing.
		mTimePicker.setOnTimeChangedListener(this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based, so a date in March logs as month 2.
		TiveLog.print("onDateChanged: " + year + "/" + monthOfYear + "/" + dayOfMonth);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		TiveLog.print("onDateChanged: " + hourOfDay + ":" + minute);
	}
}
