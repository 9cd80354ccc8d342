/*
 * Activity that shows the manage_multiview layout and registers itself as click, spinner and task
 * listener. Its lifecycle methods only call through to the superclass. Its callbacks have empty
 * bodies, returning false for a spinner selection and null from doInBackground.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;

public class ManageMultiViewActivity extends Activity implements View.OnClickListener, OnTiveSpinnerListener, OnTiveTaskListener
{

	private final int TASK_INSERT 			= 1;
	private final int SPINNER_CHANNEL		= 1;
	private final int MAX_CHANNEL_GROUP 	= 4;
	
	private Context 			mContext		= null;
	private OnTiveSceneListener	mSceneListener	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_multiview);
		// The activity itself is kept as the context for later calls.
		mContext = this;
		initLayout();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 *	Click UI
	 */
	@Override
	public void onClick(View v)
	{
	}
	
	
	private void initLayout()
	{
		
	
	}
	
	
	@Override
	public boolean onSelectedItem(int spinnerId, int position)
	{
		return false;
	}
	
	

	@Override
	public Integer doInBackground(int taskId)
	{
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result)
	{
	}
	
	
	
	
}
