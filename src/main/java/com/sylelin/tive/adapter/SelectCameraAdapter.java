/*
 * Backs a single-choice camera list with a name filter. The check mark follows mSelectedPosition,
 * an index into the filtered copy mFilterDataSet. setCheck sets that index, and onTextChanged and
 * notifyDataSetChanged(dataSet) reset it; getSelectedData returns the item at that index. Each row
 * shows the name with the keyword colored, the address parts taken from "_info", and a thumbnail
 * read from the memory cache.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.TiveLog;

public class SelectCameraAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views in its tag, so recycled rows skip repeated lookups.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView mName = null;
		TextView mURL = null;
		TextView mPort = null;
		CheckedTextView mCheck = null;

		LinearLayout mChannelLayout;
		TextView mChannel;
	}

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	/**
	 * Rows shown and indexed by mSelectedPosition: all of mDataSet, or only the items whose names
	 * contain mKeyword.
	 */
	private TiveDataSet mFilterDataSet = null;

	/**
	 * -1 means no selection, and getSelectedData then returns null.
	 */
	private int mSelectedPosition = -1;	
	private String mKeyword;
	
	/**
	 * A non-empty set starts with its first row selected, so getSelectedData has an item before
	 * any tap.
	 */
	public SelectCameraAdapter(Context context, TiveDataSet dataSet) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
		mFilterDataSet = new TiveDataSet(); 
		
		if( mDataSet != null && mDataSet.getDataCount() > 0 ){
			mFilterDataSet.copy(mDataSet);
			mSelectedPosition = 0;
		}else{
			mSelectedPosition = -1;
		}
	}
	
	public void notifyDataSetChanged(TiveDataSet dataSet) {
		if( dataSet != null ){
			mDataSet = dataSet;
			mFilterDataSet.copy(mDataSet);
			// A selection past the new list's end falls back to the first row, as at load.
			if( mSelectedPosition >= mFilterDataSet.getDataCount() )
				mSelectedPosition = mFilterDataSet.getDataCount() > 0 ? 0 : -1;
		}
		super.notifyDataSetChanged();
	}	

	@Override
	public int getCount() {
		return mFilterDataSet == null ? 0 : mFilterDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return mFilterDataSet == null ? null : mFilterDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs every bind, so a scroll logs one line per row drawn.
		TiveLog.print("getView(" + position + ")");

		ViewHolder holder = null;

		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.select_camera_list_row, null);

			holder = new ViewHolder();
			holder.mThumb = (ImageView)convertView.findViewById(R.id.select_camera_list_thumb);
			holder.mName = (TextView)convertView.findViewById(R.id.select_camera_list_name);
			holder.mURL = (TextView)convertView.findViewById(R.id.select_camera_list_url);
			holder.mPort = (TextView)convertView.findViewById(R.id.select_camera_list_port);
			holder.mChannelLayout = (LinearLayout)convertView.findViewById(R.id.select_camera_list_channel_layout);
			holder.mChannel = (TextView)convertView.findViewById(R.id.select_camera_list_channel);			

			holder.mCheck = (CheckedTextView)convertView.findViewById(R.id.select_camera_list_checked);

			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder)convertView.getTag();			
		}

		TiveData data = getItem(position);
		if( data != null ) {
			String info = data.get("_info");
			// Three ':'-separated parts show URL, port and channel, e.g. "host:80:2"; two parts
			// hide the channel row; any other count skips the switch.
			String sInfo [] = info.split(":");

			switch( sInfo.length ) {
			case 3:
				String mURLString = sInfo[0];
				String mPortString = sInfo[1];

				holder.mURL.setText(mURLString);
				holder.mPort.setText(mPortString);

				holder.mChannelLayout.setVisibility(LinearLayout.VISIBLE);
				String mChannelString = sInfo[2];
				holder.mChannel.setText(mChannelString);
				break;
			case 2:
				String mURLString2 = sInfo[0];
				String mPortString2 = sInfo[1];

				holder.mURL.setText(mURLString2);
				holder.mPort.setText(mPortString2);

				holder.mChannelLayout.setVisibility(LinearLayout.GONE);
				break;
			}

			// Only the memory layer of the image cache is consulted, keyed by the full "_info"
			// string; on a miss the image is set to null so a recycled row loses its old
			// thumbnail.
			ImageFileCache imageCache = ImageFileCache.getInstance(mContext);
			Bitmap bitmap=null;
			if(imageCache.containMemoryCache(data.get("_info")))
				bitmap = imageCache.getMemoryCache(data.get("_info"));
			
			holder.mThumb.setImageBitmap(bitmap);
						
			// A non-empty keyword colors its first match in the name, e.g. keyword "12" in
			// "Gate12" spans indices 4 to 6; an empty or null keyword shows the plain name.
			String newText = mKeyword;
			if( newText != null && !newText.equals("") ) {
				String name = data.get("_name");
				if( name != null && (name.length() > 0) ) {		
					if( name.contains(newText) ) {
						int startIndex = name.indexOf(newText);
						int endIndex = startIndex + newText.length();

						SpannableStringBuilder sp = new SpannableStringBuilder(name);						
						sp.setSpan(new ForegroundColorSpan(-3145728), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						holder.mName.setText(sp);								
					}
				}
			} else {
				holder.mName.setText(data.get("_name"));
			}			

			// The check mark depends only on position; a new keyword moves the selection to the
			// first row, so it never names a row the filtered list lacks.
			if( mSelectedPosition == position ) {
				holder.mCheck.setChecked(true);
			} else {
				holder.mCheck.setChecked(false);
			}
		}

		return convertView;
	}
	
	//other methods
	public void setCheck(int position) {
		// Takes a row index in the filtered list, the same indexing getSelectedData uses, and
		// redraws so only that row shows checked.
		mSelectedPosition = position;
		this.notifyDataSetChanged();
	}
	
	public TiveData getSelectedData() {
		return (mFilterDataSet == null || mSelectedPosition < 0) ? null : mFilterDataSet.getData(mSelectedPosition);
	}
	
	/**
	 * The filter is rebuilt from mDataSet; the selection then is the first row, as at load, or -1
	 * (none) when nothing matches.
	 */
	public void onTextChanged(String keyword) {
		mKeyword = keyword;
		mFilterDataSet.clear();
						
		if(mKeyword==null || mKeyword.equals("")){
			mFilterDataSet.copy(mDataSet);
		} else {
			int dataCount = mDataSet.getDataCount();
			
			for(int i=0;i<dataCount;i++){
				TiveData data=mDataSet.getData(i);					
				// String.contains is case-sensitive, so "gate" does not match "Gate12".
				if( (data!=null) && (data.get("_name").contains(keyword)) ) {
					mFilterDataSet.addData(data);
				}
			}
		}			
		mSelectedPosition = mFilterDataSet.getDataCount() > 0 ? 0 : -1;
		this.notifyDataSetChanged();
	}	
}
