/*
 * Shows the remote setup screen: a navigation bar with a back button, and three selectors for
 * image, stream and audio. The selectors only log their click, the back button finishes the
 * activity, and onDestroy releases the navigation bar.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

public class ZYMRemoteSetupActivity  extends Activity implements View.OnClickListener, OnTiveNaviListener 
{
	private TiveNavigationBar mNavigationBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The layout is inflated before initLayout because initLayout looks its views up by id.
		setContentView(R.layout.z_ym_remote_setup);
		
		initLayout();
					            
	}
	
	@Override
	protected void onResume() {
		super.onResume();
             
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mNavigationBar != null)
		{
			// Nulled after release so a later onDestroy path cannot release it twice or keep it
			// referenced.
			mNavigationBar.release();
			mNavigationBar = null;
		}
	}
		
	private void initLayout() 
	{
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		
		mNavigationBar.setTitle(R.string.remote_setup_title);
		// Slot 1 shows the back label; slot 2 gets -1 for its text and is hidden.
		mNavigationBar.setButton(1, R.string.btn_back,View.VISIBLE);
		mNavigationBar.setButton(2, -1,View.INVISIBLE);
		// Navigation taps arrive in onNaviButtonClick.
		mNavigationBar.setClickListener(this);		

		TiveUtil.setViewWithClickListener(this,this,R.id.remote_setup_selector_image);
		TiveUtil.setViewWithClickListener(this,this,R.id.remote_setup_selector_stream);
		TiveUtil.setViewWithClickListener(this,this,R.id.remote_setup_selector_audio);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.remote_setup_selector_image:
				TiveLog.print("RemoteSetupActivity::onClick::image");
				break;

			case R.id.remote_setup_selector_stream:
				TiveLog.print("RemoteSetupActivity::onClick::stream");
				break;
				
			case R.id.remote_setup_selector_audio:
				TiveLog.print("RemoteSetupActivity::onClick::audio");
				break;
		}		
	}
	

	@Override
	public boolean onNaviButtonClick(int id) {
		// Left (back) button closes the screen
		if(1 == id)
		{
			finish();
		}	
		
		// Returns false for every id, whether or not the screen was closed.
		return false;
	}

}
