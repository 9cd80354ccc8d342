/*
 * Base activity that adds nothing on create and, when destroyed, requests a garbage collection
 * before the superclass teardown runs.
 */
package com.sylelin.tive.common;

import android.app.Activity;
import android.os.Bundle;

public abstract class TiveActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
