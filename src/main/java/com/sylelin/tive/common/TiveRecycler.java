/*
 * Detaches six kinds of listener from an activity's window decor view; only the decor view itself
 * is touched, so its child views keep their listeners.
 */
package com.sylelin.tive.common;

import android.app.Activity;
import android.view.View;

public class TiveRecycler {
	public static void unbindReferences(Activity activity) {
		View view = activity.getWindow().getDecorView();
		
		if (view == null) return;

		view.setOnClickListener(null);
		view.setOnCreateContextMenuListener(null);
		view.setOnFocusChangeListener(null);
		view.setOnKeyListener(null);
		view.setOnLongClickListener(null);
		view.setOnTouchListener(null);
	}
}
