/*
 * Shows a horizontal gallery of entries from a TiveDataSet, with a text line naming the selected
 * entry. The constructor inflates the layout, but the data, the starting selection and both item
 * listeners are attached only by setDataSet, which must run before any selection or click can
 * arrive. A click reports the entry's _type_index value to OnTiveGalleryListener, while a
 * selection change only updates the text line.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.TiveGalleryAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.util.TiveLog;

public class TiveGalleryView extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private Context mContext = null;
	private TiveDataSet mDataSet = null;
	private Gallery mGallery = null;
	private TextView mTextView = null;
	private TiveGalleryAdapter mAdapter = null;
	private OnTiveGalleryListener mListener = null;
	
	public TiveGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_gallery, this, true);
		mGallery = (Gallery) findViewById(R.id.gallery_view);
		mTextView = (TextView) findViewById(R.id.info_view);
	}
	
	public void setDataSet(TiveDataSet dataSet, String index, OnTiveGalleryListener listener) {
		mDataSet = dataSet;
		mAdapter = new TiveGalleryAdapter(mContext, mDataSet);
		mListener = listener;
		// Looks up the entry whose _type_index field equals index and uses that position as the
		// starting selection.
		int position = mDataSet.find("_type_index", index);
		if (index != null) {
			TiveLog.print("[TGV] (setDataSet #) index = "+index);
		}
		TiveLog.print("[TGV] (setDataSet #) position = "+position);

		// The adapter has to be in place before setSelection, which positions within it; the
		// listeners are attached last.
		mGallery.setAdapter(mAdapter);
		mGallery.setSelection(position);
		mGallery.setOnItemClickListener(this);
		mGallery.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			// Nothing is reported when no listener is set or when the data set returns null for
			// the clicked position.
			TiveData data = mDataSet.getData(position);
			if (data != null) {
				mListener.onTiveChangeDevice(data.get("_type_index"));
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		TiveData data = mDataSet.getData(position);
		if (data != null) {
			// For example, an entry named Cam1 is shown as [Cam1].
			mTextView.setText("["+data.get("_name")+"]");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
