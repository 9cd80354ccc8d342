package com.sylelin.tive.viewer;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sylelin.tive.view.TiveGestureDetector;

/**
 * Touch listener of a zoom view: two fingers pinch the zoom about their middle, one finger drags
 * the image, and taps go to the handler as TiveGestureDetector sends them (3000 tap, 3001 double
 * tap with arg1/arg2 = x/y pixels), for the screen to act on.
 */
public class PinchZoomListener implements View.OnTouchListener {

	private DynamicZoomControl mZoomControl = null;
	private TiveZoomView mZoomView = null;
	private View mView = null;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	public PinchZoomListener(Context context, Handler handler) {
		mGestureDetector = new GestureDetector(context, new TiveGestureDetector(handler) {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// While a pinch is in progress, one-finger scrolls are ignored so the image does
				// not pan as well.
				if (mZoomControl != null && !mScaleDetector.isInProgress())
					mZoomControl.pan(distanceX / mView.getWidth(), distanceY / mView.getHeight());
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Returning false makes the detector keep its factor measured from the last
				// accepted step.
				if (mZoomControl == null)
					return false;
				// Zooming is done in the centre mode, as a double tap does.
				if (mZoomView != null && !mZoomView.IsCenterScaleMode())
					mZoomView.setCenterScaleMode();
				// This step's factor multiplies the current zoom; the focus point, in view
				// fractions, stays in place.
				mZoomControl.zoom(mZoomControl.getZoomState().getZoom() * detector.getScaleFactor(),
						detector.getFocusX() / mView.getWidth(), detector.getFocusY() / mView.getHeight());
				return true;
			}
		});
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
	}

	public void setZoomView(TiveZoomView view) {
		mZoomView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mView = v;
		// The scale detector sees each event first, so isInProgress is already set when a scroll
		// is checked.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consumes the event, so the rest of the gesture comes to this listener.
		return true;
	}
}
