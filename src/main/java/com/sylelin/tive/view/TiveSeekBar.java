/*
 * Builds one TiveSeekItem per value from min up to max - 1 across a given bar width, labels some
 * of the items and colours flagged ones red. The slider has one step per item and is padded so
 * that its thumb lines up with the item centres. User drags are reported to the listener with the
 * seek id, the raw progress and min + progress. setSeekBar must run before changeLayout or any
 * progress callback, since they rely on mLength and mMinValue.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveSeekBarListener;

import java.util.ArrayList;

/**
 * Seek bar with a row of labelled items, one per selectable value.
 */
public class TiveSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	private Context mContext = null;
	private LinearLayout mLayout = null;
	private SeekBar mSlider = null;
	private OnTiveSeekBarListener mListener = null;
	
	private int mBarWidth = -1;
	private int mSeekId = -1;
	private int mLength = -1;
	private int mMinValue = -1;
	
	public TiveSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
 
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_seek_bar, this, true);
		mLayout = (LinearLayout) findViewById(R.id.tive_seek_bar_layout);
		mSlider = (SeekBar) findViewById(R.id.tive_seek_bar_slider);
	}
	
	public void setSeekBar(int seekId, int min, int max, int gap, int barWidth, ArrayList<Integer> list) {
		mSeekId = seekId;
		mMinValue = min;
		mBarWidth = barWidth;
		mLength = max - min;
		// Requires max greater than min; for example, barWidth 300, min 0 and max 10 give mLength
		// 10, itemLength 30 and padding 15.
		int itemLength = mBarWidth / mLength;
		int sliderPadding = itemLength / 2;
		
		for (int i=0; i<mLength; i++) {
			TiveSeekItem item = new TiveSeekItem(mContext);
			item.setParams(itemLength, 0);
			// A gap of 0 labels every item; otherwise the first, the last and every multiple of
			// gap are labelled, so mLength 10 with gap 3 labels items 0, 3, 6 and 9.
			if (gap == 0
			|| i == 0
			|| i == mLength - 1
			|| i % gap == 0) {
				item.setText( String.valueOf(min + i) );					
			}
			// list must hold at least mLength entries; an entry equal to 1 marks that item red.
			if (list.get(i) == 1) {
				item.setColor(Color.RED);
			}
			mLayout.addView(item);
		}
		
		mSlider.setTag(seekId);
		// Progress 0 to mLength - 1 maps one to one onto the items.
		mSlider.setMax(mLength - 1);
		
		/* Padding */
		mSlider.setPadding(sliderPadding, 0, sliderPadding, 0);
		mSlider.setOnSeekBarChangeListener(this);
	}
	
	public void changeLayout(int barWidth) {
		// Nothing is recomputed when the width has not changed.
		if (mLayout != null 
		&& mSlider != null
		&& mBarWidth != barWidth) {
			mBarWidth = barWidth;
			int itemLength = mBarWidth / mLength;
			int sliderPadding = itemLength / 2;
			
			for (int i=0; i<mLength; i++) {
				TiveSeekItem item = (TiveSeekItem) mLayout.getChildAt(i);
				if (item != null) {
					item.setParams(itemLength, 0);
				}
			}
			
			mSlider.setPadding(sliderPadding, 0, sliderPadding, 0);
		}
	}
	
	public void clearBar() {
		mSlider.setProgress(0);
	}
	
	public void setProgress(int value) {
		mSlider.setProgress(value);
	}
	
	public void setOnTiveSeekBarListener(OnTiveSeekBarListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are reported; setProgress and clearBar do not notify the listener.
		if (mListener != null
		&& fromUser == true) {
			// For example, with min 5 a progress of 3 reports the value 8.
			mListener.onTiveSeekChanged(mSeekId, progress, mMinValue + progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }
	
}
