package com.sylelin.tive.view;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sylelin.tive.TiveMessage;

/**
 * Turns taps into messages: TOUCH_ACTION_SINGLE_TAP (3000) once a tap is sure not to be the first
 * of a double tap, TOUCH_ACTION_DOUBLE_TAP (3001) on a double tap; arg1/arg2 are the x/y pixels.
 */
public class TiveGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private final Handler mHandler;

	public TiveGestureDetector(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here is required: if onDown returns false, GestureDetector drops the rest
		// of the gesture and no tap callbacks come.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return send(TiveMessage.TOUCH_ACTION_SINGLE_TAP, e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return send(TiveMessage.TOUCH_ACTION_DOUBLE_TAP, e);
	}

	private boolean send(int what, MotionEvent e) {
		if (mHandler != null)
			mHandler.obtainMessage(what, (int) e.getX(), (int) e.getY()).sendToTarget();
		return true;
	}
}
