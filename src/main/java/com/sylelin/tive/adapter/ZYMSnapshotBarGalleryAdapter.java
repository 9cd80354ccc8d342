/*
 * Keeps a growing list of bitmaps and shows each as a gallery cell labelled with its zero-based
 * position. addGalleryData appends a bitmap and tells the gallery to redraw. Nothing here removes
 * entries, so a bitmap keeps its position once added.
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
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class ZYMSnapshotBarGalleryAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Cell order matches insertion order, so position n shows the nth bitmap added, counting from
	 * zero.
	 */
	private ArrayList<Bitmap> mBitmapList = null;
	
	public ZYMSnapshotBarGalleryAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mBitmapList = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		return mBitmapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmapList == null ? null : mBitmapList.get(position);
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
			convertView = mInflater.inflate(R.layout.z_ym_snapshot_bar_gallery, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.snapshot_bar_gallery_image);
			holder.mName = (TextView)  convertView.findViewById(R.id.snapshot_bar_gallery_text);
			convertView.setTag(holder);
		} else {
			TiveLog.print("Not null convertView");
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call so a recycled cell shows the bitmap of its new position rather than
		// its old one.
		holder.mThumb.setImageBitmap(mBitmapList.get(position));
		
		Integer inta = new Integer(position);
		// The label is the position as text, for example "0" for the first bitmap and "4" for the
		// fifth.
		holder.mName.setText(inta.toString());
		return convertView;
	}

	protected class ViewHolder {
		ImageView mThumb = null;		
		TextView  mName = null;		
	}

	/**
	 * notifyDataSetChanged lets the attached gallery pick up the new count and draw the added cell
	 * at the end.
	 */
	public void addGalleryData(Bitmap bitmap) {
		mBitmapList.add(bitmap);
		notifyDataSetChanged();
	}
}
