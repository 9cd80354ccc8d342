/*
 * Holds snapshot entries (bitmap, time text, file path) in order of arrival and shows them as
 * gallery cells. addGalleryData appends an entry and refreshes the view. The cell at the last
 * position plays a grow-from-bottom animation each time it is drawn. The accessors return the path
 * or bitmap stored at a position.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class TiveSnapshotBarGalleryAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<GalleryData> mGalleryDataList = null;
	/**
	 * Loaded once in the constructor and shared; it is started only on the cell at the last
	 * position.
	 */
	Animation mAni = null;


	public TiveSnapshotBarGalleryAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mGalleryDataList = new ArrayList<GalleryData>();

		mAni = AnimationUtils.loadAnimation(mContext, R.anim.grow_from_bottom);
	}

	@Override
	public int getCount() {
		return mGalleryDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGalleryDataList == null ? null : mGalleryDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TiveLog.print("SnapshotBarGalleryAdapter::getView: position: " + position);
		TiveLog.print("SnapshotBarGalleryAdapter::getView: getCount: " + getCount());

		ViewHolder holder = null;

		if ( convertView == null ) {
			TiveLog.print("null convertView");
			convertView = mInflater.inflate(R.layout.tive_snapshot_bar_gallery_cell, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.tive_snapshot_bar_gallery_cell_image);
			holder.mName = (TextView)  convertView.findViewById(R.id.tive_snapshot_bar_gallery_cell_text);
            convertView.setTag(holder);
		} else {
			TiveLog.print("Not null convertView");
			holder = (ViewHolder) convertView.getTag();
		}

		GalleryData galleryData = mGalleryDataList.get(position);
		
		holder.mThumb.setImageBitmap(galleryData.mBitmap);

		// animate only the most recently added item
		if ( getCount() - 1 == position ) {
			holder.mThumb.startAnimation(mAni);
		}


		// The label is position, underscore, then time text; for example, the third item with time
		// "12:00" reads "2_12:00".
		holder.mName.setText(position + "_" + galleryData.mTimeSting);

		return convertView;
	}

	protected class ViewHolder {
		ImageView mThumb = null;		
		TextView  mName = null;		
	}

	/**
	 * Appending at the end makes the new entry the one that animates, and notifyDataSetChanged
	 * makes the gallery redraw with the larger count.
	 */
	public void addGalleryData(Bitmap bitmap, String time, String fileNameNPath) {
		GalleryData galleryData = new GalleryData();
		
		galleryData.mBitmap = bitmap;
		galleryData.mTimeSting = time;
		galleryData.mFileNameNPath = fileNameNPath;
		
		mGalleryDataList.add(galleryData);

		notifyDataSetChanged();
	}
	
	/**
	 * position must lie in 0..getCount()-1, because the list lookup throws otherwise.
	 */
	public String getFileNameNPath(int position) {
		GalleryData galleryData = (GalleryData) getItem(position);
		return galleryData.mFileNameNPath;
	}
	
	public Bitmap getBitmap(int position) {
		
		GalleryData galleryData = (GalleryData) getItem(position);
		return galleryData.mBitmap;
	}

	protected class GalleryData {
		Bitmap mBitmap = null;
		String mTimeSting = null;
		String mFileNameNPath = null;
	}

}
