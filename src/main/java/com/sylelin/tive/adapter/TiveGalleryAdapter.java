/*
 * Feeds a gallery of recorded items, showing a thumbnail for each that is taken only from the
 * in-memory part of ImageFileCache. getKeyInfo derives the cache key from the item's "_info"
 * string. Nothing is loaded when that key is not held in memory.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.ImageFileCache;

public class TiveGalleryAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	
	public TiveGalleryAdapter(Context context, TiveDataSet dataSet) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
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
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.tive_gallery_cell, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView)convertView.findViewById(R.id.gallery_img_thumb);
			holder.mName = (TextView)convertView.findViewById(R.id.gallery_text_name);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		TiveData data = getItem(position);
		if (data != null)
		{
			ImageFileCache imgCache = ImageFileCache.getInstance(mContext);
			Bitmap thumb = null;
			String recordId = getKeyInfo(data.get("_info"));
			// When the key is not in memory, thumb stays null. This clears any picture a recycled
			// cell was showing, so the previous item's image does not stay on screen.
			if (imgCache.containMemoryCache(recordId))
				thumb = imgCache.getMemoryCache(recordId);
			holder.mThumb.setImageBitmap(thumb);
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the first and fourth ':' fields; for example, "a:b:c:d" becomes "a:d". With fewer than
	 * four fields the input is returned whole.
	 */
	private String getViewInfo(String recordingDate)
	{
		String[] field = recordingDate.split(":");
		StringBuilder sb = new StringBuilder();
		if (field.length < 4)
		{
			sb.append(recordingDate);
		}
		else
		{
			sb.append(field[0]);
			sb.append(":");
			sb.append(field[3]);
		}
		return sb.toString();
	}
	
	private String getKeyInfo(String recordingDate)
	{
		// Drops the first ':' field and keeps the next three; for example, "a:b:c:d:e" becomes
		// "b:c:d". With fewer than four fields the whole string is the key, so "a:b" stays "a:b".
		String[] field = recordingDate.split(":");
		StringBuilder sb = new StringBuilder();
		if (field.length < 4)
		{
			sb.append(recordingDate);
		}
		else
		{
			sb.append(field[1]);
			sb.append(":");
			sb.append(field[2]);
			sb.append(":");
			sb.append(field[3]);
		}
		return sb.toString();
	}
	
	
	protected class ViewHolder {
		ImageView mThumb = null; 
		TextView mName = null;
		TextView mInfo = null;
	}
	
}
