package com.sylelin.tive.view.action;

import android.content.Context;

import com.g4s.GNMobile.R;

/**
 * Quick action whose left arrow points at the anchor itself instead of a fixed offset.
 */
public class TiveQuickActionRecorder extends TiveQuickAction {

	public TiveQuickActionRecorder(Context context) {
		super(context);
	}
	
	/**
	 * Show the arrow for the current arrow position; the left position points at x
	 * 
	 * @param onTop TRUE if the popup is displayed on top of the anchor view
	 * @param screenWidth screen width
	 * @param x horizontal center of the anchor view
	 */
	@Override
	protected void selectArrrowPos(boolean onTop, int screenWidth, int x){
		if(mArrowPos == ARROW_POSITION_LEFT)
 			showArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, x);
		else if(mArrowPos == ARROW_POSITION_RIGHT)
			showArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, screenWidth - 70);
		else
			showArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, screenWidth / 2);
	}
}
