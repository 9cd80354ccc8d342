/*
 * A snapshot bar with an image gallery and close and folder buttons. The constructors only store
 * the context; the layout is inflated and wired up when initSnapshotBar is called. Until then,
 * addGalleryImage and goneSnapshotBar return false and do nothing. Button clicks and gallery taps
 * are logged and then passed on to the listener, if one is set.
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
import com.sylelin.tive.adapter.ZYMSnapshotBarGalleryAdapter;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
 * Live 화면내 Snapshot 기능 
 */
public class ZYMSnapshotBar extends LinearLayout
					   implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context								mContext				= null;
	/**
	 * Set by initSnapshotBar; it guards the methods that touch views which exist only after
	 * inflation.
	 */
	private boolean								mIsgalleryAdapter		= false;
	/**
	 * May be null, in which case clicks are only logged.
	 */
	private OnTiveSnapshotBarListener			mListener				= null;
	
	// Layout form resource reference.
	private RelativeLayout						mRelativeLayout			= null;
	private Gallery								mGallery				= null;
	private ZYMSnapshotBarGalleryAdapter		mGalleryAdapter			= null;
	
	/**
	 * Constructor
	 * @param context
	 */
	public ZYMSnapshotBar(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Constructor
	 * @param context, attrs
	 */
	public ZYMSnapshotBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	
	/**
	 * Initialize layout of Snapshot Bar
	 */
	private void initialize() {
		((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_ym_snapshot_bar, this, true);
		
		mRelativeLayout		= (RelativeLayout)findViewById(R.id.snapshot_bar_layout);
		mGallery			= (Gallery)findViewById(R.id.snapshot_bar_gallery);
		// The adapter is created here but attached to the gallery only in initSnapshotBar.
		mGalleryAdapter		= new ZYMSnapshotBarGalleryAdapter(mContext);
		
		// Setting click listener to bar's buttons.
		TiveUtil.setViewWithClickListener(this, this, R.id.snapshot_bar_image_close);
		TiveUtil.setViewWithClickListener(this, this, R.id.snapshot_bar_image_folder);
	}
	
	
	// implements OnClickListener method.
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @note View.OnClickListener 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.snapshot_bar_image_close:
			TiveLog.print("SnapshotBar::onClick:: Image Close");			
			break;
			
		case R.id.snapshot_bar_image_folder:
			TiveLog.print("SnapshotBar::onClick:: Image Folder");
			break;
			
		default: break;
		}
		
		// Both buttons are passed on with their own view id, so the listener tells close and
		// folder apart by that id. Other ids are ignored.
		if (null != mListener) {
			switch (v.getId()) {
			case R.id.snapshot_bar_image_close:
				mListener.onTiveSnapshotBarImageOnClick(v.getId());
				break;
				
			case R.id.snapshot_bar_image_folder:
				mListener.onTiveSnapshotBarImageOnClick(v.getId());
				break;
				
			default: break;
			}
		}
	}

	
	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 * @note AdapterView.OnItemClickListener 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TiveLog.print("SnapshotBar::onItemClick:: position: " + position);
		if (null != mListener) {
			// The tapped position is only logged; the listener receives null for both arguments.
			mListener.onTiveSnapshotBarGalleryOnItemClick(null, null);
		}
	}
	
	/**
	 * 스냅샷 화면 초기화 함수
	 * @param listener
	 */
	public void initSnapshotBar(OnTiveSnapshotBarListener listener) {
		initialize();
		mGallery.setAdapter(mGalleryAdapter);
		mGallery.setOnItemClickListener(this);
		// The listener is stored after the gallery is wired, and null is accepted.
		mListener = listener;
		
		mIsgalleryAdapter = true;
	}
	
	/**
	 * 스냅샷 이미지 추가 
	 * @param image
	 */
	public boolean addGalleryImage(Bitmap image) {
		if (false == mIsgalleryAdapter) {
			return false;
		}
		// The image is appended through the adapter, and count then includes the new image.
		mGalleryAdapter.addGalleryData(image);
		
		int count = mGalleryAdapter.getCount();
		mGallery.setSelection(count);
		return true;
	}
	
	/**
	 * Snapshot Bar 보이기/감추기
	 * @param gone
	 */
	public boolean goneSnapshotBar(boolean gone) {
		if (false == mIsgalleryAdapter) {
			return false;
		}
		
		// GONE hides the inner layout and takes it out of the layout pass, while the bar view
		// itself stays attached.
		if (gone) {
			mRelativeLayout.setVisibility(View.GONE);
		}
		else {
			mRelativeLayout.setVisibility(View.VISIBLE);
		}
		return true;
	}
	
	
}
