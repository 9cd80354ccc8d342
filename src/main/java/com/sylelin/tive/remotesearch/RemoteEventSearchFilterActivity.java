/*
 * Displays the remote_event_search_filter layout and has no other behaviour;
 * RemoteEventSearchActivity opens it from its filter button.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.os.Bundle;

import com.g4s.GNMobile.R;

public class RemoteEventSearchFilterActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remote_event_search_filter);
	}
}
