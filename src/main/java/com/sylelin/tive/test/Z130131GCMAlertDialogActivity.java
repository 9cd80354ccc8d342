package com.sylelin.tive.test;

import android.os.Bundle;

import com.g4s.GNMobile.R;

/**
 * Pops up a pushed event over the current screen while the app is in front (GCMIntentService):
 * the notification's screen, shown as a dialog.
 */
public class Z130131GCMAlertDialogActivity extends Z130131GCMNotificationActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so it applies when the parent sets its content
		// view.
		setTheme(R.style.dialog_transparent);
		super.onCreate(savedInstanceState);
	}
}
