/*
 * Inflates the bar layout into itself, keeps the date and time text views for setDate and setTime,
 * and forwards clicks to the listener set through setOnTiveClickListener; with no listener set a
 * click does nothing.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;

/**
 * Bottom bar of the remote calendar search: the picked date and time, and a play button reported
 * to the listener as onTiveClick(R.id.remote_search_control_btn_play, -1).
 */
public class TiveRemoteSearchBar extends LinearLayout implements View.OnClickListener {

	private TextView mTextDate = null;
	private TextView mTextTime = null;
	private OnTiveClickListener mClickListener = null;

	public TiveRemoteSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.remote_search_control_bar, this, true);
		mTextDate = (TextView) findViewById(R.id.remote_search_control_text_date);
		mTextTime = (TextView) findViewById(R.id.remote_search_control_text_time);
		// This view serves both as the parent that is searched and as the click listener.
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_search_control_btn_play);
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	public void setDate(int year, int month, int day) {
		// Month is printed as given, with no offset, so callers pass 1 to 12.
		mTextDate.setText(String.format("%04d-%02d-%02d", year, month, day));
	}

	/** A negative hour or minute (nothing recorded) shows as "--". */
	public void setTime(int hour, int minute) {
		// Example: hour 7 and minute -1 show "07:--".
		mTextTime.setText((hour < 0 ? "--" : String.format("%02d", hour)) + ":" + (minute < 0 ? "--" : String.format("%02d", minute)));
	}

	@Override
	public void onClick(View v) {
		// Only the play button is registered here, so the id passed on is always the play
		// button's.
		if (mClickListener != null)
			mClickListener.onTiveClick(v.getId(), -1);
	}
}
