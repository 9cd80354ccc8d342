/*
 * Builds a two-item options menu with setup and about entries, and handles a selection by logging
 * which item was chosen.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

public class TiveOptionMenu {
	
	private static final int OPTION_MENU_SETUP = 0;
	private static final int OPTION_MENU_ABOUT = 1;
	
	private Context mContext = null;
	
	public TiveOptionMenu(Context context) {
		mContext = context;
	}
	
	public void release() {
		mContext = null;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Both items share group 0 and order 1, so they keep the order in which they are added.
		menu.add(0, OPTION_MENU_SETUP, 1, R.string.setup_title).setIcon(R.drawable.menu_icon14);
		menu.add(0, OPTION_MENU_ABOUT, 1, R.string.about_title).setIcon(R.drawable.menu_icon10);
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every selection, including ids not added here, returns true and so counts as handled.
		switch(item.getItemId()) {
			case OPTION_MENU_SETUP :
				TiveLog.print("onOptionsItemSelected: OPTION_MENU_SETUP");
				break;
				
			case OPTION_MENU_ABOUT :
				TiveLog.print("onOptionsItemSelected: OPTION_MENU_ABOUT");
				break;
		}
		
		return true;
	}
	
}
