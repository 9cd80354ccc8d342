/*
 * Backs a single-choice list of import files, showing each file's directory, name, data count and
 * export date, with a check mark on the chosen row. The choice is held as one position index
 * rather than in the entries. setCheck moves that index and redraws, and getSelectedData returns
 * the entry at the index, or null.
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

public class SelectFileAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	/**
	 * -1 means nothing is selected. The constructor sets this to 0 when there is at least one
	 * file, so the first row starts checked.
	 */
	private int mSelectedPosition = 0;
	
	public SelectFileAdapter(Context context, TiveDataSet dataSet) {
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
		if(mDataSet==null || mDataSet.getDataCount()<=0)
			mSelectedPosition = -1;
		else
			mSelectedPosition = 0;
	}
	
	@Override
	public int getCount() {
		return (mDataSet == null)? 0 : mDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return (mDataSet == null)? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TiveLog.print("getView(" + position + ")");
		ViewHolder holder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.select_import_file_row, null);
			holder = new ViewHolder();
			holder.mDirectory = (TextView) convertView.findViewById(R.id.select_import_file_path);
			holder.mFileName = (TextView) convertView.findViewById(R.id.select_import_file_name);
			holder.mDataCount = (TextView) convertView.findViewById(R.id.select_import_file_data);
			holder.mDate = (TextView) convertView.findViewById(R.id.select_import_file_date);
			holder.mCheck = (CheckedTextView) convertView.findViewById(R.id.select_import_file_checked);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		TiveData data = getItem(position);
		if (data != null)
		{
			holder.mDirectory.setText(data.get("_directory"));
			holder.mFileName.setText(data.get("_filename"));
			holder.mDataCount.setText(data.get("_data_count"));
			holder.mDate.setText(data.get("_exported_date"));
			
			// Only the row whose position equals the stored index is checked. Every other row,
			// recycled ones included, is explicitly unchecked.
			if (mSelectedPosition == position){
				holder.mCheck.setChecked(true);
			}else{
				holder.mCheck.setChecked(false);
			}			
		}
		return convertView;
	}

	/**
	 * UI 업데이트 한다
	 */
	public void setCheck(int position){
		// No range check is made here. For example, setCheck(2) on a three-file list checks the
		// last row, and getSelectedData then returns that entry.
		this.mSelectedPosition = position;
		this.notifyDataSetChanged();
	}
	
	public TiveData getSelectedData(){
		// Returns null when there is no data set or no selection.
		return (mDataSet==null || mSelectedPosition<0)? null : mDataSet.getData(mSelectedPosition);
	}
	
	protected class ViewHolder {
		TextView mDirectory;
		TextView mFileName;
		TextView mDataCount;
		TextView mDate;
		CheckedTextView mCheck;
	}
	
}
