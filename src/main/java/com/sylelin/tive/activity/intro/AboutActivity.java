/*
 * Shows the about screen: a navigation bar with a working back button and a hidden right button,
 * the installed version name read from the package manager, and a fixed "latest version" text from
 * a string resource. The bar's back press arrives at onNaviButtonClick and closes the screen.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.view.TiveNavigationBar;

public class AboutActivity extends Activity implements OnTiveNaviListener
{
	
	private TiveNavigationBar mNavigationBar = null;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        initLayout();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();	
    	
        // The bar is released here and the field is cleared, so the listener reference set in
        // initLayout does not outlive the activity.
        if( null != mNavigationBar ) {
        	mNavigationBar.release();
        }
        mNavigationBar = null;    	
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	
    }

	@Override
	public boolean onNaviButtonClick(int buttonType)
	{
		// 1 is the left (back) button
		if( 1 == buttonType ) {
			finish();
		}

		return false;
	}
	
	private void initLayout() 
	{
		// setButton(1, ..., 0) makes the back button visible, since 0 is View.VISIBLE. Slot 2 gets
		// no text (-1) and is made invisible.
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle( R.string.about_title );
		mNavigationBar.setButton( 1, R.string.btn_back, 0 );
		mNavigationBar.setButton( 2, -1, View.INVISIBLE );
		mNavigationBar.setClickListener( this );	
		
		final TextView currentVer = (TextView)findViewById(R.id.about_text_current_ver);
		final TextView lastestVer = (TextView)findViewById(R.id.about_text_lastest_ver);
		
		try {
			// The package name comes from a ComponentName built on this class. Flag 0 asks for no
			// extra package details. If the lookup throws, the trace is printed and the
			// current-version text keeps its layout default.
			ComponentName comp = new ComponentName(this, AboutActivity.class);
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			currentVer.setText(pinfo.versionName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The latest version is a fixed string resource and is not queried from anywhere.
		lastestVer.setText(R.string.about_text_lastest_market_api);
	}

}
