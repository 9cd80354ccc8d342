/*
 * Supplies grid cells for a multi-view screen, one per entry of a TiveDataSet, each with an image
 * and a name. Cells whose data has a positive "_index" are recorded in mMap by position, so
 * callers can fetch that cell's ImageView through getImageView and draw into it. Empty slots are
 * cleared and kept out of the map. setItemLayoutParams sets the size that getView applies to every
 * image.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveLog;

import java.util.HashMap;

public class TiveMultiViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater  = null;
	private TiveDataSet mDataSet      = null;

	private int mItemWidth                     = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mItemHeight                    = ViewGroup.LayoutParams.WRAP_CONTENT;
	private ViewGroup.LayoutParams mLayoutParams = null;

	/**
	 * Maps a position to the image view of its cell. Only positions last drawn with a positive
	 * "_index" are present.
	 */
	private HashMap<Integer, ImageView> mMap = new HashMap<Integer, ImageView>();

	public TiveMultiViewAdapter(Context context, TiveDataSet dataSet) {
		mInflater = LayoutInflater.from(context);
		mDataSet = dataSet;
	}

	/**
	 * Builds LinearLayout params from width and height. Cells already on screen keep their old
	 * params until redrawn; passing isRefresh true calls notifyDataSetChanged to force that
	 * redraw.
	 */
	public void setItemLayoutParams(int width, int height, boolean isRefresh) {
        TiveLog.print("ABCD: setItemLayoutParams: ");
		mItemWidth = width;
		mItemHeight = height;

		mLayoutParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);

		if ( isRefresh == true )
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSet==null ? 0 : mDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {	
		return mDataSet==null ? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected class ViewHolder {
		public ImageView mView = null;
		public TextView mText = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TiveLog.print("TiveMultiViewAdapter::getView("+position+")");

		ViewHolder holder = null;
        TiveLog.print("ABCD::getView("+position+")");

		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.tive_multi_view_cell, null);
			holder = new ViewHolder();

			holder.mView = (ImageView) convertView.findViewById(R.id.tive_multi_cell_image);

			holder.mText = (TextView) convertView.findViewById(R.id.tive_multi_cell_text);

			convertView.setTag(holder);

		    TiveLog.print("TiveMultiViewAdapter::getView() - mList.add()");
		}
		else {
			TiveLog.print("TiveMultiViewAdapter::getView() - getTag()");
			holder = (ViewHolder) convertView.getTag();
		}

                // Cell contents and the position map are set for every position, whether the cell
                // is new or recycled; a recycled image is first dropped from its old position.
                mMap.values().remove(holder.mView);
                TiveData mapping_data = getItem(position);

                if ( mapping_data != null ) {

	                int index = mapping_data.getInt("_index");
	                TiveLog.print("ABCD: index: " + index);

	                // A positive "_index" marks a slot holding a device; zero or less is handled
	                // like a missing entry, as an empty slot.
	                if ( index > 0) {
		                TiveLog.print("ABCD: op if: ");

		                String name = mapping_data.get("_name");
						holder.mText.setText(name);
		                // Replaces any view mapped earlier to this position.
		                mMap.put(position, holder.mView);
	                }
	                else {
		                TiveLog.print("ABCD: op 2else: ");

			            holder.mView.setImageBitmap(null);
						holder.mText.setText("");
		                mMap.remove(Integer.valueOf(position));
	                }
                }
                else {
	                TiveLog.print("ABCD: op 1else: ");

		            holder.mView.setImageBitmap(null);
					holder.mText.setText("");
	                mMap.remove(Integer.valueOf(position));
                }

		// Applied to every cell, new or recycled, so a size change reaches each cell as it is
		// redrawn.
		holder.mView.setLayoutParams(mLayoutParams);

		return convertView;
	}

	/**
	 * Returns null for positions that are empty or whose cell has not been drawn with data.
	 */
	public ImageView getImageView( int position ) {
        TiveLog.print("ABCD: position: " + position);
		return mMap.get( position );
	}
}
