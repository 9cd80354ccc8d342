/*
 * Shows a gallery strip of snapshot thumbnails with close and folder buttons, and forwards clicks
 * to one listener. The constructors inflate nothing, so initSnapshotBar must be called first: it
 * inflates the layout, creates the adapter and sets mIsgalleryAdapter. addGalleryImage and
 * goneSnapshotBar check that flag before touching any view.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.TiveSnapshotBarGalleryAdapter;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class TiveSnapshotBar extends LinearLayout 
implements View.OnClickListener, AdapterView.OnItemClickListener
{
	//Variables
	private Context                      mContext          = null;
	/**
	 * True once initSnapshotBar has run; until then the layout views and the adapter are null.
	 */
	private boolean                      mIsgalleryAdapter = false;
	private OnTiveSnapshotBarListener    mListener         = null;
	
	private RelativeLayout               mRelativeLayout   = null;
	private Gallery                      mGallery          = null;
	private TiveSnapshotBarGalleryAdapter  mGalleryAdapter = null; 


	/**
	 * 
	 * @param context Context
	 */
	public TiveSnapshotBar(Context context) 
	{
		super(context);
		mContext = context;
	}


	/**
	 * 
	 * @param context Context 
	 * @param attrs AttributeSet
	 */
	public TiveSnapshotBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
	}


	public void initSnapshotBar(OnTiveSnapshotBarListener listener)
	{
		initialize();
		mGallery.setAdapter(mGalleryAdapter);
		mGallery.setOnItemClickListener(this);
		mListener = listener;
		mIsgalleryAdapter = true;
	}

	
	/**
	 * 
	 * @return boolean
	 */
	public boolean addGalleryImage(Bitmap bitmap, String time, String fileNameNPath)
	{
		if (mIsgalleryAdapter == false)  return false;
		
		mGalleryAdapter.addGalleryData(bitmap, time, fileNameNPath);
		// After adding, the selection moves to the position equal to the new item count and the
		// bar is made visible, so each new snapshot reveals the strip.
		int position = mGalleryAdapter.getCount();
		mGallery.setSelection(position);
		goneSnapshotBar(false);;
		
		return true;
	}
	
	
	/**
	 * 
	 * @return boolean
	 */
	public boolean goneSnapshotBar(boolean gone)
	{
		// Returns false without changing anything before initialization. Otherwise it returns true
		// after hiding the layout with GONE, which also frees its space, or after showing it.
		if (mIsgalleryAdapter == false) 
		{
	        return false;
		}
		else
		{
			if (gone)
				mRelativeLayout.setVisibility(View.GONE);
			else
				mRelativeLayout.setVisibility(View.VISIBLE);
		}
		
		return true;
	}
	
	
	private void initialize()
	{
		LayoutInflater layoutInflater = 
				(LayoutInflater)mContext.getSystemService(
						                       Context.LAYOUT_INFLATER_SERVICE);
		
		layoutInflater.inflate(R.layout.tive_snapshot_bar, this, true);
		
		mRelativeLayout = (RelativeLayout)findViewById(R.id.tive_snapshot_bar_layout);
		mGallery        = (Gallery)findViewById(R.id.tive_snapshot_bar_gallery);
		mGalleryAdapter = new TiveSnapshotBarGalleryAdapter(mContext);
		
		// Both image buttons route to onClick below, which passes their resource id to the
		// listener so it can tell close from folder.
		TiveUtil.setViewWithClickListener(this, this, 
				                            R.id.tive_snapshot_bar_image_close);
		TiveUtil.setViewWithClickListener(this, this, 
				                            R.id.tive_snapshot_bar_image_folder);
	}


	/**
	 * 
	 * @param view View
	 */
	@Override
	public void onClick(View view) 
	{
		int resId = view.getId();

		if (mListener != null)
		{
			mListener.onTiveSnapshotBarImageOnClick(resId);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		TiveLog.print("SnapshotBar::onItemClick:: position: " + position);
		// The tapped position indexes the adapter to fetch the stored file path and bitmap handed
		// to the listener.
		String fileNameNPath = mGalleryAdapter.getFileNameNPath(position);
		Bitmap bitmap = mGalleryAdapter.getBitmap(position);
		
		if (mListener != null) 
		{
			mListener.onTiveSnapshotBarGalleryOnItemClick(bitmap, fileNameNPath);
		}
	}
}
