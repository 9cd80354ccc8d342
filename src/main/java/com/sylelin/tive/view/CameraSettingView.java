/*
 * Settings panel that inflates manage_camera_setting into itself and handles clicks on three of
 * its views. The storage selector starts StorageActivity and the alarm selector starts
 * AboutActivity. The 3G check toggles an on/off state that is kept as a Boolean in the view's tag
 * and shown by its background drawable.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.StorageActivity;
import com.sylelin.tive.activity.intro.AboutActivity;
import com.sylelin.tive.util.TiveUtil;

public class CameraSettingView extends LinearLayout implements View.OnClickListener
{
	private Context mContext = null;
	
	/**
	 * Unlike the two-argument constructor, this one neither sets mContext nor calls initialize, so
	 * no layout is inflated.
	 */
	public CameraSettingView(Context context)
	{
		super(context, null);
	}

	public CameraSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_camera_setting, this, true);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.advanced_selector_storage);
		TiveUtil.setViewWithClickListener(this, this, R.id.advanced_selector_alarm);
		View view = TiveUtil.setViewWithClickListener(this, this, R.id.advanced_check_3g);
		setChecked(view, false);
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.advanced_selector_storage)
		{
			Intent intent = new Intent(mContext, StorageActivity.class);
			mContext.startActivity(intent);
		}
		else if (id == R.id.advanced_selector_alarm)
		{
			Intent intent = new Intent(mContext, AboutActivity.class);
			mContext.startActivity(intent);
		}
		else if (id == R.id.advanced_check_3g)
		{
			toggleChecked(v);
		}
	}
	
	public boolean toggleChecked(View view)
	{
		boolean isChecked = isChecked(view);
		setChecked(view, !isChecked);
		return !isChecked;
	}

	/**
	 * The tag is the only record of the state; isChecked reads it back and treats a missing tag as
	 * unchecked.
	 */
	public void setChecked(View view, boolean checked)
	{
		view.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
		view.setTag(checked);
	}
	
	public boolean isChecked(View view)
	{
		Boolean checked = (Boolean)view.getTag();
		return checked == null ? false : checked;
	}
}
