/*
 * Shows the 60 minutes of an hour as a grid of cells, marks which minutes have data and lets the
 * user pick one. setMinuteList marks cells from per-minute counts and moves the selection. A click
 * on a minute that has data is reported to OnTiveGridListener with grid id 3, and that minute then
 * becomes the selection.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.TiveGridAdapter;
import com.sylelin.tive.listener.OnTiveGridListener;
import com.sylelin.tive.view.object.TiveGridData;

import java.util.ArrayList;

public class TiveGridMinute extends LinearLayout implements AdapterView.OnItemClickListener {

	private Context mContext = null;
	private OnTiveGridListener mListener = null;
	private ArrayList<TiveGridData> mDataList = null;
	private TiveGridAdapter mAdapter = null;
	private GridView mGridView = null;
	/**
	 * Identifies this grid in OnTiveGridListener callbacks.
	 */
	private int mGridId = 3;
	
	public TiveGridMinute(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDataList = new ArrayList<TiveGridData>();
		TiveGridData data = null;
		// One cell per minute, whose value equals its position from 0 to 59, starting with both
		// flags false.
		for (int i=0; i<60; i++) {
			data = new TiveGridData(i, false, false);
			mDataList.add(data);
		}
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_grid_minute, this, true);
		mGridView = (GridView) findViewById(R.id.minute_view);
		mAdapter = new TiveGridAdapter(mContext, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}
	
	public void setOnTiveGridListener(OnTiveGridListener listener) {
		mListener = listener;
	}
	
	/**
	 * minuteList must hold at least 60 entries, one per cell. Any count above zero marks that
	 * minute as having data, so an array whose only nonzero entry is at index 15 enables only
	 * minute 15.
	 */
	public void setMinuteList(int[] minuteList, int selectMinute) {
		if (minuteList != null) {
			int length = mDataList.size();
			for (int i = 0; i < length; i++) {
				TiveGridData data = mDataList.get(i);
				if (minuteList[i] > 0) {
					data.setExistData(true);
				} else {
					data.setExistData(false);
				}
			}
			if (mAdapter != null) {
				mAdapter.select(selectMinute);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// A null list clears every mark and selects minute 0.
			setDefault();
		}
	}

	private void setDefault() {
		int length = mDataList.size();
		for (int i = 0; i < length; i++) {
			TiveGridData data = mDataList.get(i);
			data.setExistData(false);
		}
		if (mAdapter != null) {
			mAdapter.select(0);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TiveGridData data = mDataList.get(position);
		// Minutes without data ignore clicks, and the selection moves only when a listener is set,
		// right after that listener is notified.
		if (data.isExistData()) {
			if (mListener != null) {
				mListener.onTiveGridItemClick(mGridId, position, data.getValue());
				if (mAdapter != null) {
					mAdapter.select(data.getValue());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
