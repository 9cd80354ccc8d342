/*
 * Shows the storage screen with a navigation bar offering back and save buttons. Back finishes the
 * activity, any other button only returns false, and clicks passed to onClick are just logged.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;

public class StorageActivity extends Activity implements View.OnClickListener
{

	private TiveNavigationBar 	mNavigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("StorageActivity::onClick()");
		initLayout();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TiveLog.print("StorageActivity::onClick()");
	}

	public void onClick(View v)
	{
		TiveLog.print("StorageActivity::onClick()");
	}


	private void initLayout()
	{
		// The layout must be set before findViewById, or the navigation bar lookup finds nothing.
		setContentView(R.layout.storage);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.storage_title);
		mNavigationBar.setButton(1,  R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(new OnTiveNaviListener()
		{
			public boolean onNaviButtonClick(int buttonType)
			{
				if(1 == buttonType)
				{
					finish();
				}
				return false;
			}
		});
	}

}
