/*
 * Shows the devices held in a JNIP2PDeviceListInfo as list rows, one per device, each with a
 * thumbnail, the device name and the device MAC string. The row count is read from the holder's
 * mDeviceCount, and each row reads the name and MAC arrays at its own position. Row views are
 * inflated once and then reused through a ViewHolder kept in the view's tag. Passing a new holder
 * to notifyDataSetChanged swaps the data and redraws the list.
 */
package com.sylelin.tive.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveThumbClickListener;

import exam.aview.JNIP2PDeviceListInfo;

public class P2PListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches a row's child views so that a reused row does not need to call findViewById again.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mInfo = null;
	}
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private JNIP2PDeviceListInfo mDeviceListInfo = null;
	private OnTiveThumbClickListener mListener = null;

	public P2PListAdapter(Context context, JNIP2PDeviceListInfo device, OnTiveThumbClickListener listener) {
		mContext = context;
		mDeviceListInfo = device;
		mListener = listener;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// Only mDeviceCount is read here, so the name and MAC arrays indexed in getView must each
		// hold at least that many entries.
		return mDeviceListInfo == null ? 0 : mDeviceListInfo.mDeviceCount;
	}

	@Override
	public Object getItem(int position) {
		if(mDeviceListInfo == null){
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A null convertView means the list has no row to reuse, so a row is built and its holder
		// is stored in the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_row, null);
			viewHolder = new ViewHolder();

			viewHolder.mThumb = (ImageView)convertView.findViewById(R.id.main_list_img_thumb);
			viewHolder.mName = (TextView)convertView.findViewById(R.id.main_list_txt_name);
			viewHolder.mInfo = (TextView)convertView.findViewById(R.id.main_list_txt_info);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(mDeviceListInfo != null){
			viewHolder.mThumb.setOnClickListener(this);
			// The position is stored on the thumbnail at every bind because a reused row still
			// carries the position of the device it showed before.
			viewHolder.mThumb.setTag(position);
			viewHolder.mName.setText(mDeviceListInfo.mDeviceName[position].toString());
			viewHolder.mInfo.setText(mDeviceListInfo.mDeviceMAC[position].toString());
		}

		return convertView;
	}

	@Override
	public void onClick(final View v) {
	}
	
	public void notifyDataSetChanged(JNIP2PDeviceListInfo device) {
		// A null argument keeps the current list but still triggers a redraw.
		if(device != null){
			this.mDeviceListInfo = device;
		}
		super.notifyDataSetChanged();
	}

}
