/*
 * Backs a single-choice list of export candidates, devices and recorders, over one unfiltered data
 * set. getView binds each row through setInfoUI, which picks a layout from the item's "_type" and
 * shows or hides the address-type, ID, URL and port sections. The check mark marks
 * mSelectedPosition, which starts at the first row and moves with setCheck; getSelectedData
 * returns the item there.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

public class SelectExportCameraAdapter extends BaseAdapter {
	/**
	 * Besides the text fields, holds the four section layouts whose visibility setInfoUI toggles
	 * for each row.
	 */
	private class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mAddressType = null;
		TextView mID = null;
		TextView mURL = null;
		TextView mPort = null;
		CheckedTextView mCheck = null;
		
		LinearLayout mLayoutAddressType = null;
		LinearLayout mLayoutID = null;
		LinearLayout mLayoutURL = null;
		LinearLayout mLayoutPort = null;		
	}

	//define member variable.
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	/**
	 * Index straight into mDataSet, since this list has no filter; -1 means none.
	 */
	private int mSelectedPosition = -1;

	/**
	 * The first row is preselected when the set is non-empty, otherwise nothing is.
	 */
	public SelectExportCameraAdapter(Context context, TiveDataSet dataSet) {
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
		mContext = context;
		
		if( mDataSet != null && mDataSet.getDataCount() > 0 ){
			mSelectedPosition = 0;
		}else{
			mSelectedPosition = -1;
		}
	}
	
	@Override
	public int getCount() {
		return mDataSet == null ? 0 : mDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return mDataSet == null ? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs each bind by position.
		TiveLog.print("getView(" + position + ")");
		ViewHolder holder = null;

		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.select_export_camera_row, null);

			holder = new ViewHolder();
			holder.mThumb = (ImageView)convertView.findViewById(R.id.select_export_camera_thumb);
			holder.mName = (TextView)convertView.findViewById(R.id.select_export_camera_name);
			holder.mAddressType = (TextView)convertView.findViewById(R.id.select_export_camera_address_type);
			holder.mID = (TextView)convertView.findViewById(R.id.select_export_camera_id);
			holder.mURL = (TextView)convertView.findViewById(R.id.select_export_camera_url);
			holder.mPort = (TextView)convertView.findViewById(R.id.select_export_camera_port);

			holder.mCheck = (CheckedTextView)convertView.findViewById(R.id.select_export_camera_checkbox);
			
			holder.mLayoutAddressType = (LinearLayout)convertView.findViewById(R.id.select_export_camera_address_type_layout);
			holder.mLayoutID = (LinearLayout)convertView.findViewById(R.id.select_export_camera_id_layout);
			holder.mLayoutURL = (LinearLayout)convertView.findViewById(R.id.select_export_camera_ip_url_layout);
			holder.mLayoutPort = (LinearLayout)convertView.findViewById(R.id.select_export_camera_port_layout);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();			
		}

		TiveData data = getItem(position);
		if( data != null ) {
			// Visibility is reset on every bind because a recycled view may last have shown the
			// other item type.
			setInfoUI(holder, data);

			// Exactly one row, the one at mSelectedPosition, appears checked.
			if( mSelectedPosition == position ) {
				holder.mCheck.setChecked(true);
			} else {
				holder.mCheck.setChecked(false);
			}
		}

		return convertView;
	}	

	//public method
	public void setCheck(int position) {
		// Stores the tapped row and redraws so the check moves to it.
		mSelectedPosition = position;
		this.notifyDataSetChanged();
	}
	
	public TiveData getSelectedData() {
		return (mDataSet == null || mSelectedPosition < 0) ? null : mDataSet.getData(mSelectedPosition);
	}
	
	//private method
	private void setInfoUI(ViewHolder holder, TiveData data) {
		// Type 1 and every value other than 3 get the device layout; only 3 gets the recorder
		// layout.
		int objectType = data.getSafeIntValue("_type");
		
		// 1: device, 3: recorder
		if( objectType == 1) {
			setInfoUIDevice(holder, data);
		} 
		else if( objectType == 3) {
			setInfoUIDVR(holder, data);
		} 
		else {
			setInfoUIDevice(holder, data);
		}
	}
	
	/**
	 * Shows every section first, then hides address type and ID, leaving name, URL and port.
	 */
	private void setInfoUIDevice(ViewHolder holder, TiveData data) {
		setAllVisible(holder);
		
		holder.mLayoutAddressType.setVisibility(LinearLayout.GONE);
		holder.mLayoutID.setVisibility(LinearLayout.GONE);
		
		holder.mName.setText(data.get("_name"));
		holder.mURL.setText(data.get("_url"));
		holder.mPort.setText(data.get("_port"));
	}
	
	private void setInfoUIDVR(ViewHolder holder, TiveData data) {
		// The address type is read twice: as an int for the branch, and through Tive.toInt as an
		// index into R.array.recorder_address for its label.
		int addressType = data.getSafeIntValue("_address_type");
		
		int index = Tive.toInt(data.get("_address_type"));
		String[] allArray = mContext.getResources().getStringArray(R.array.recorder_address);
		String strAddressType = allArray[index];
		
		setAllVisible(holder);
		
		// Address type 2 shows the user ID and hides URL and port; any other type keeps URL and
		// port and hides the ID.
		if (addressType == 2)
		{
			holder.mLayoutURL.setVisibility(LinearLayout.GONE);
			holder.mLayoutPort.setVisibility(LinearLayout.GONE);
			
			holder.mName.setText(data.get("_name"));
			holder.mAddressType.setText(strAddressType);
			holder.mID.setText(data.get("_userid"));
		}
		else
		{			
			holder.mLayoutID.setVisibility(LinearLayout.GONE);
			
			holder.mName.setText(data.get("_name"));
			holder.mAddressType.setText(strAddressType);
			holder.mURL.setText(data.get("_url"));
			holder.mPort.setText(data.get("_port"));
		}
	}
	
	/**
	 * Common starting point for both layouts, so each path only hides what its type lacks.
	 */
	private void setAllVisible(ViewHolder holder){
		holder.mLayoutAddressType.setVisibility(LinearLayout.VISIBLE);
		holder.mLayoutID.setVisibility(LinearLayout.VISIBLE);
		holder.mLayoutURL.setVisibility(LinearLayout.VISIBLE);
		holder.mLayoutPort.setVisibility(LinearLayout.VISIBLE);		
	}	
}
