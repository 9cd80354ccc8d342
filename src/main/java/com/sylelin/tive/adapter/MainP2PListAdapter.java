/*
 * Shows peer-to-peer devices, one per row, with a name, a MAC and an On/Off connection label. The
 * device list object supplies the full TiveDataSet, stored in mDataSet. mFilterDataSet holds the
 * rows that getCount, getItem and getView read. Filter type and keyword changes rebuild those rows
 * through setChangeDataSet and then redraw. Taps on a row's thumbnail are passed to the listener
 * with the row position.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIP2PDeviceListInfo;

public class MainP2PListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Keeps a row's child views so a recycled row skips the findViewById lookups.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mConnect = null;
		TextView mInfo = null;
	}
	
	private Context mContext;
	private OnTiveThumbClickListener mListener;
	private LayoutInflater mInflater;
	private TiveDataSet mDataSet;
	private TiveDataSet mFilterDataSet;
	/**
	 * Source of mDataSet; it is replaced only when notifyDataSetChanged gets a non-null list.
	 */
	private JNIP2PDeviceListInfo mDeviceListInfo;
	private int mFilterType = 0;
	private String mKeyword = null;
	private String[] mChannels;
	
	public MainP2PListAdapter(Context context, JNIP2PDeviceListInfo deviceListInfo, OnTiveThumbClickListener listener) {
		mContext = context;
		mDeviceListInfo = deviceListInfo;
		mListener = listener;
		mInflater = LayoutInflater.from(mContext);
		//jni -> tiveDataSet 
		setJNIP2PDeviceListInfoToTiveDataSet();
		
		mFilterDataSet = new TiveDataSet();
		mFilterDataSet.copy(mDataSet);
		mFilterType = 0;
	}
	
	public void notifyDataSetChanged(JNIP2PDeviceListInfo deviceListInfo) {
		// A null list keeps the current rows and only redraws.
		if (deviceListInfo != null) {
			mDeviceListInfo = deviceListInfo;
			//jni -> tiveDataSet
			setJNIP2PDeviceListInfoToTiveDataSet();
			
			mFilterDataSet.copy(mDataSet);
		}
		this.notifyDataSetChanged();
	}
	
	public void setFilterType(int type) {
		TiveLog.print("TiveListAdapter::setFilterType");
		
		mFilterType = type;
		setChangeDataSet();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Resets the type to 0 and the keyword to empty, so the rebuild copies every entry.
	 */
	public void clearFilter() {
		mFilterType = 0;
		mKeyword = "";
		setChangeDataSet();
		this.notifyDataSetChanged();
	}
	
	public void onTextChanged(String keyword) {
		TiveLog.print("TiveListAdapter::onTextChanged");
		
		mKeyword = keyword;
		setChangeDataSet();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (mFilterDataSet == null) ? 0 : mFilterDataSet.getDataCount();
	}
	
	@Override
	public TiveData getItem(int position) {
		return (mFilterDataSet == null) ? null : mFilterDataSet.getData(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the filter changes the rows.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.mThumb = (ImageView)convertView.findViewById(R.id.main_list_img_thumb);
			viewHolder.mName = (TextView)convertView.findViewById(R.id.main_list_txt_name);
			viewHolder.mConnect = (TextView)convertView.findViewById(R.id.main_list_txt_connect);
			viewHolder.mInfo = (TextView)convertView.findViewById(R.id.main_list_txt_info);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		TiveData data = getItem(position);
		if (data != null) {
			viewHolder.mThumb.setOnClickListener(this);
			// onClick reads this position back to report the tapped row.
			viewHolder.mThumb.setTag(Integer.valueOf(position));
			// Row text comes from the "p2p_" keys of each entry.
			viewHolder.mName.setText(data.getSafeValue("p2p_name"));
			
			// The label is always shown; only its text and colour follow the connection state.
			setViewHolderConnect(viewHolder.mConnect, data);
			
			viewHolder.mInfo.setText(data.getSafeValue("p2p_mac"));
			
			TiveLog.print("[P2P] position=" + position);
			TiveLog.print(" connFlag   = " + data.getSafeIntValue("p2p_connect_flag"));
			TiveLog.print(" deviceType = " + data.getSafeIntValue("p2p_device_type"));
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			Integer position = (Integer)v.getTag();
			if (position != null) {
				mListener.onThumbClick(v, position);
			}
		}
	}
	
	private void setChangeDataSet() {
		mFilterDataSet.clear();
		
		boolean filternFlag = false;
		boolean keywordFlag = false;
		// Type 0 with no keyword copies everything and the loop adds nothing. Otherwise an entry
		// is kept when its type matches a nonzero filter and its name contains any set keyword.
		if (mFilterType == 0) {
			if (mKeyword != null && !mKeyword.equals("")) {
				keywordFlag = true;
			} else {
				mFilterDataSet.copy(mDataSet);
			}
		} else {
			filternFlag = true;
			if (mKeyword != null && !mKeyword.equals("")) {
				keywordFlag = true;
			}
		}
		
		int size = mDataSet.getDataCount();
		for (int i = 0; i < size; i++) {
			TiveData data = mDataSet.getData(i);
			// "_type" must be an integer string or parseInt throws NumberFormatException, and
			// "_name" must be non-null when a keyword is set.
			int intType = Integer.parseInt(data.get("_type"));
			String strName = data.get("_name");
			if (filternFlag && keywordFlag) {
				if (intType == mFilterType && strName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (keywordFlag) {
				if (strName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (filternFlag) {
				if (intType == mFilterType) {
					mFilterDataSet.addData(data);
				}
			}
		}
	}
	
	private void setJNIP2PDeviceListInfoToTiveDataSet() {
		// Only mDataSet is replaced here, so callers copy it into mFilterDataSet afterwards.
		mDataSet = mDeviceListInfo.getTiveDataSet();
	}
	
	private void setViewHolderConnect(TextView textView, TiveData data) {
		// Shows "On" on blue when the flag passes Tive.SUCCEEDED, otherwise "Off" on grey.
		if (Tive.SUCCEEDED(data.getSafeIntValue("p2p_connect_flag"))) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("On");
			textView.setBackgroundColor(0xFF0000FF);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText("Off");
			textView.setBackgroundColor(0xFF888888);
		}
	}
}
