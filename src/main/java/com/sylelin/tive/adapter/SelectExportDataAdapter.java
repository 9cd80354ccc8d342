/*
 * Backs a list of saved entries from which the user picks the ones to export, drawing each row and
 * keeping the picks inside the entries themselves. Each TiveData carries its own "_check" value:
 * getView reads it to set the checkbox, setCheck flips it and redraws, and getCheckedData gathers
 * the marked entries into a new set. Row text depends on the "_type" value. One kind shows the
 * name, URL and port. The other also shows an address type, and swaps URL and port for a user ID
 * when that type is 2. Rows are recycled, so every draw makes all optional layouts visible again
 * before hiding some.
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

public class SelectExportDataAdapter extends BaseAdapter
{
	//Check
	private final String KEY_CHECK = "_check";
	/**
	 * Numbers that setCheck stores under the check key. Whether a stored value reads as checked is
	 * decided by Tive.SUCCEEDED on its parsed number.
	 */
	private final int VALUE_UNCHECKED = 0;
	private final int VALUE_CHECKED = 1;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Check marks are written with set on the entries this set returns, not kept in a separate
	 * selection list.
	 */
	private TiveDataSet mDataSet = null;
	
	public SelectExportDataAdapter(Context context, TiveDataSet dataSet)
	{
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mDataSet == null? 0 : mDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return mDataSet == null? null : mDataSet.getData(position);
	}

	/**
	 * Ids are just positions, so they change whenever the order or size of the set changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TiveLog.print("getView(" + position + ")");
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so the eleven view lookups run only once
		// per inflated row.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.select_export_data_row, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView)convertView.findViewById(R.id.select_export_data_thumb);
			holder.mName = (TextView)convertView.findViewById(R.id.select_export_data_name);
			holder.mAddressType = (TextView)convertView.findViewById(R.id.select_export_data_address_type);
			holder.mID = (TextView)convertView.findViewById(R.id.select_export_data_id);
			holder.mURL = (TextView)convertView.findViewById(R.id.select_export_data_url);
			holder.mPort = (TextView)convertView.findViewById(R.id.select_export_data_port);
			holder.mCheck = (CheckedTextView)convertView.findViewById(R.id.select_export_data_checkbox);
			holder.mLayoutAddressType = (LinearLayout) convertView.findViewById(R.id.select_export_data_address_type_layout);
			holder.mLayoutID = (LinearLayout) convertView.findViewById(R.id.select_export_data_id_layout);
			holder.mLayoutURL = (LinearLayout) convertView.findViewById(R.id.select_export_data_ip_url_layout);
			holder.mLayoutPort = (LinearLayout) convertView.findViewById(R.id.select_export_data_port_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		TiveData data = getItem(position);
		if (data != null)
		{
			setInfoUI(holder, data);
			String value = data.get(KEY_CHECK);
			// An entry that was never toggled has no "_check" value and shows unchecked. Otherwise
			// the box is checked only when Tive.SUCCEEDED accepts the parsed number.
			if(value == null)
			{
				holder.mCheck.setChecked(false);
			}
			else
			{
				if (Tive.SUCCEEDED(Tive.toInt(value)))
				{
					holder.mCheck.setChecked(true);
				}
				else
				{
					holder.mCheck.setChecked(false);
				}
			}
		}
		return convertView;
	}
	

	/**
	 * Check UI 업데이트하고 데이터셋 업데이트 한다
	 */
	public void setCheck(int position)
	{
		// Toggles one entry. A missing value becomes checked, a value Tive.SUCCEEDED accepts
		// becomes unchecked, and anything else becomes checked. For example, tapping a fresh row
		// twice stores 1 and then 0. The position must index an existing entry.
		TiveData data = this.mDataSet.getData(position);
		String value = data.get(KEY_CHECK);
		if(value == null)
		{
			data.set(KEY_CHECK, VALUE_CHECKED);
		}
		else
		{
			if (Tive.SUCCEEDED(Tive.toInt(value)))
			{
				data.set(KEY_CHECK, VALUE_UNCHECKED);
			}
			else
			{
				data.set(KEY_CHECK, VALUE_CHECKED);
			}
		}
		// Redraws the list so that getView picks up the new check value.
		this.notifyDataSetChanged();
	}
	
	/**
	 * 데이터셋 중 Check 되어 있는 아이템만 추출
	 */
	public TiveDataSet getCheckedData()
	{
		// Builds a fresh set on each call. Entries whose check value Tive.ERROR rejects are
		// skipped before the value is parsed.
		TiveDataSet set = new TiveDataSet();
		TiveData data = null;
		int count = this.mDataSet.getDataCount();
		for(int i=0; i<count; i++)
		{
			data = this.mDataSet.getData(i);
			if (Tive.ERROR(data.get(KEY_CHECK)))
				continue;			
			if (Tive.SUCCEEDED(Tive.toInt(data.get(KEY_CHECK))))
			{
				set.addData(data);
			}
		}		
		return set;
	}
		
	private void setInfoUI(ViewHolder holder, TiveData data)
	{
		// object type 1: camera, 3: DVR
		int objectType = data.getSafeIntValue("_type");
		// Any type other than 3 falls back to the device layout, not only type 1.
		if (objectType == 1)
		{
			this.setInfoUIDevice(holder, data);
		}
		else if (objectType == 3)
		{
			this.setInfoUIDVR(holder, data);
		}
		else
		{
			this.setInfoUIDevice(holder, data);
		}
	}
	
	private void setInfoUIDevice(ViewHolder holder, TiveData data)
	{
		
		// Restores all four optional layouts first, because a recycled row may have been partly
		// hidden by the other layout.
		this.setAllVisible(holder);		
		holder.mLayoutAddressType.setVisibility(View.GONE);
		holder.mLayoutID.setVisibility(View.GONE);		
		holder.mName.setText(data.get("_name"));
		holder.mURL.setText(data.get("_url"));
		holder.mPort.setText(data.get("_port"));
	}
	
	private void setInfoUIDVR(ViewHolder holder, TiveData data)
	{
		// The branch uses the safe integer read, while the label index comes from a separate parse
		// of the same key. The label is the recorder_address string at that index; for example,
		// value 2 picks the third string.
		int addressType = data.getSafeIntValue("_address_type");
		String recorderAddressStr[] = mContext.getResources().getStringArray(R.array.recorder_address);
		int recorderAddressType = Tive.toInt(data.get("_address_type"));
		String addressTypeStr = recorderAddressStr[recorderAddressType];	
		this.setAllVisible(holder);		
		
		// address type 2 shows the user id instead of url and port
		if(addressType==2)
		{
			holder.mLayoutURL.setVisibility(View.GONE);
			holder.mLayoutPort.setVisibility(View.GONE);
			
			holder.mName.setText(data.get("_name"));
			holder.mAddressType.setText(addressTypeStr);
			holder.mID.setText(data.get("_userid"));
		}
		else
		{
			holder.mLayoutID.setVisibility(View.GONE);

			holder.mName.setText(data.get("_name"));
			holder.mAddressType.setText(addressTypeStr);
			holder.mURL.setText(data.get("_url"));
			holder.mPort.setText(data.get("_port"));
		}
		
	}
	
	/**
	 * Runs before any hiding, so each row starts from the same fully visible state whatever was
	 * drawn in it before.
	 */
	private void setAllVisible(ViewHolder holder)
	{
		holder.mLayoutAddressType.setVisibility(View.VISIBLE);
		holder.mLayoutID.setVisibility(View.VISIBLE);
		holder.mLayoutURL.setVisibility(View.VISIBLE);
		holder.mLayoutPort.setVisibility(View.VISIBLE);
	}
	
	private class ViewHolder {
		ImageView mThumb; 
		TextView mName;
		TextView mAddressType;		
		TextView mID;		
		TextView mURL;
		TextView mPort;
		CheckedTextView mCheck;
		LinearLayout mLayoutAddressType;
		LinearLayout mLayoutID;
		LinearLayout mLayoutURL;
		LinearLayout mLayoutPort;
	}
}
