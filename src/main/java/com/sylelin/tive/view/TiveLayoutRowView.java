/*
 * Shows one device row: an index label, a device name, an arrow or a delete button, and a
 * background that depends on whether the row is the tail. initLayout inflates
 * manage_multiview_row, routes clicks on the row body and on the delete button to onClick, and
 * starts with the non-tail background and the delete button hidden. initWithData stores the row
 * index as the layout's tag, which onClick parses back with Tive.toInt and passes to the
 * OnTiveClickListener. setNodeType swaps the background between two selectors, and the padding is
 * zeroed after each swap.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class TiveLayoutRowView extends LinearLayout implements View.OnClickListener {
	public static final int NODE_TYPE_NONE = 0;
	public static final int NODE_TYPE_TAIL = 1;
	
	private Context mContext = null;
	private OnTiveClickListener mClickListener = null;

	private LinearLayout mLayout = null;
	private TextView mTextViewIndex = null;
	private TextView mTextViewName = null;
	private TextView mTextViewRight = null;
	private TextView mTextViewDelete = null;

	/**
	 * Starts as NODE_TYPE_NONE to match the background that initLayout sets, so
	 * setNodeType(NODE_TYPE_NONE) right after construction changes nothing.
	 */
	private int mNodeType = NODE_TYPE_NONE;
	
	public TiveLayoutRowView(Context context) {
		super(context);
		mContext = context;
		initLayout();
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_multiview_row, this, true);
		
		mLayout = (LinearLayout) findViewById(R.id.multiview_layout);
		mTextViewIndex = (TextView) findViewById(R.id.multiview_text_device_index);
		mTextViewName = (TextView) findViewById(R.id.multiview_text_device_name);
		mTextViewRight = (TextView) findViewById(R.id.multiview_img_info_arrow);
		mTextViewDelete = (TextView) findViewById(R.id.multiview_btn_device_delete);

		// Padding is logged before and after the background is applied, which shows the effect of
		// setLayoutBackgroundResource setting it to zero.
		int paddingTop = mLayout.getPaddingTop();
		int paddingBottom = mLayout.getPaddingBottom();
		TiveLog.print("paddingTop   : " + paddingTop);
		TiveLog.print("paddingBottom: " + paddingBottom);
		
		TiveUtil.setViewWithClickListener(mLayout, this, R.id.multiview_layout);
		TiveUtil.setViewWithClickListener(mTextViewDelete, this, R.id.multiview_btn_device_delete);
		setLayoutBackgroundResource(R.drawable.selector_list_2);
		mTextViewDelete.setVisibility(View.GONE);
		
		paddingTop = mLayout.getPaddingTop();
		paddingBottom = mLayout.getPaddingBottom();
		TiveLog.print("paddingTop   : " + paddingTop);
		TiveLog.print("paddingBottom: " + paddingBottom);
	}
	
	private void setLayoutBackgroundResource(int resourceId) {
		Drawable drawable = mContext.getResources().getDrawable(resourceId);
		Rect rect = new Rect();
		drawable.getPadding(rect);
		// setBackgroundResource() replaces the padding with the drawable's, so reset it afterwards
		mLayout.setBackgroundResource(resourceId);
		mLayout.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Drops every view and listener reference. The setters dereference these fields, so no other
	 * method should be called afterwards; only setDeviceStatus checks for null and does nothing
	 * then.
	 */
	public void release() {
		mContext = null;
		mClickListener = null;
		mTextViewIndex = null;
		mTextViewName = null;
		mLayout = null;
		mTextViewDelete = null;
		mTextViewRight = null;
	}
	
	/**
	 * index is the zero-based row index, kept as the tag for click reporting; position is the text
	 * shown in the index label.
	 */
	public void initWithData(String index, String position, String deviceName, int nodeType) {
		mLayout.setTag(index);
		mTextViewIndex.setText(position);
		setDeviceName(deviceName);
		setNodeType(nodeType);
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}
	
	public void setNodeType(int nodeType) {
		// The drawable is only reloaded when the type actually changes.
		if (mNodeType != nodeType) {
			mNodeType = nodeType;
			
			if (mNodeType == NODE_TYPE_TAIL) {
				setLayoutBackgroundResource(R.drawable.selector_list_3);
			} else {
				setLayoutBackgroundResource(R.drawable.selector_list_2);
			}
		}
	}
	
	public void setDeviceName(String device) {
		mTextViewName.setText(device);
	}
	
	/**
	 * true shows the arrow and hides the delete button; false does the reverse.
	 */
	public void setDeviceStatus(boolean isDelete) {
		if (mTextViewDelete != null) {
			if (isDelete) {
				mTextViewDelete.setVisibility(View.GONE);
				mTextViewRight.setVisibility(View.VISIBLE);
			} else {
				mTextViewRight.setVisibility(View.GONE);
				mTextViewDelete.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (mClickListener != null) {
			if (view == mTextViewDelete) {
				TiveLog.print("[TiveLayoutRowView] (onClick) Delete button click !");
				String index = (String)mLayout.getTag();
				mClickListener.onTiveClick(R.id.multiview_btn_device_delete, Tive.toInt(index));
			} else {
				String index = (String)mLayout.getTag();
				mClickListener.onTiveClick(Tive.toInt(index), -1);
			}
		}
	}
}
