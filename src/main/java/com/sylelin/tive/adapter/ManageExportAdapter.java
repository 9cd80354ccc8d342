/*
 * Lists exported files with their directory, file name, data count, date and a check mark, and
 * gathers the rows the user has ticked. The check state lives on each TiveData entry rather than
 * in the view. toggleCheck flips it on the entry and redraws, while getView only shows it.
 * getCheckedData then walks the whole set and collects the checked entries into a new TiveDataSet.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveLog;

public class ManageExportAdapter extends BaseAdapter {
	/**
	 * Keeps a row's child views so a recycled row skips the findViewById lookups.
	 */
	protected class ViewHolder {
		TextView mDirectory;
		TextView mFileName;
		TextView mDataCount;
		TextView mDate;
		CheckedTextView mCheck;
	}
	
	private LayoutInflater mInflater = null;
	/**
	 * May be null; getCount and getItem then treat the list as empty.
	 */
	private TiveDataSet mDataSet = null;
	
	public ManageExportAdapter(Context context, TiveDataSet dataSet) {
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
	}
	
	@Override
	public int getCount() {
		return (mDataSet == null) ? 0 : mDataSet.getDataCount();
	}
	
	@Override
	public TiveData getItem(int position) {
		return (mDataSet == null) ? null : mDataSet.getData(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		TiveLog.print("getView(" + position + ")");
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.manage_export_file_row, null);
			viewHolder = new ViewHolder();
			viewHolder.mDirectory = (TextView)convertView.findViewById(R.id.manage_export_file_path);
			viewHolder.mFileName = (TextView)convertView.findViewById(R.id.manage_export_file_name);
			viewHolder.mDataCount = (TextView)convertView.findViewById(R.id.manage_export_file_data);
			viewHolder.mDate = (TextView)convertView.findViewById(R.id.manage_export_file_date);
			viewHolder.mCheck = (CheckedTextView)convertView.findViewById(R.id.manage_export_file_checked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		TiveData data = getItem(position);
		if (data != null) {
			viewHolder.mDirectory.setText(data.get("_directory"));
			viewHolder.mFileName.setText(data.get("_filename"));
			viewHolder.mDataCount.setText(data.get("_data_count"));
			viewHolder.mDate.setText(data.get("_exported_date"));
			// Set on every bind, checked or not, so a recycled row never keeps the previous row's
			// mark.
			viewHolder.mCheck.setChecked(data.isChecked());
		}
		
		return convertView;
	}
	
	/**
	 * If the position has no data nothing is toggled, but the list still redraws.
	 */
	public void toggleCheck(int position) {
		TiveData data = getItem(position);
		if (data != null) {
			data.toggleCheck();
		}
		
		this.notifyDataSetChanged();
	}
	
	public TiveDataSet getCheckedData() {
		// Entries are added in list order; for example, rows 0 and 2 checked out of three give a
		// two-entry set in that order.
		TiveDataSet checkedDataSet = new TiveDataSet();
		int size = mDataSet.getDataCount();
		for (int i = 0; i < size; i++) {
			TiveData data = mDataSet.getData(i);
			if (data.isChecked()) {
				checkedDataSet.addData(data);
			}
		}
		
		return checkedDataSet;
	}
}
