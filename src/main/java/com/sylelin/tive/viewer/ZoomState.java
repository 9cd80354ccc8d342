package com.sylelin.tive.viewer;

import java.util.Observable;

/**
 * Zoom and pan of an image view. Pan is the image point (0..1 of its width and height) shown at
 * the middle of the view; zoom 1 fits the image in the view. Observers hear of a change on
 * notifyObservers().
 */
public class ZoomState extends Observable {

	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom()	{ return mZoom; }
	public float getPanX()	{ return mPanX; }
	public float getPanY()	{ return mPanY; }

	public void setZoom(float zoom) {
		// Only a real change marks the state changed, so notifyObservers reaches observers only
		// after something moved.
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	/** How many view widths / heights the image spans, given the view's aspect quotient. */
	public float getZoomX(float aspectQuotient) {
		// An image wider than the view, with quotient above 1, spans the full width at zoom 1.
		// With quotient 0.5 at zoom 2 it spans one view width.
		return mZoom * Math.min(1f, aspectQuotient);
	}

	public float getZoomY(float aspectQuotient) {
		// Mirror of getZoomX: quotient 2 at zoom 1 spans half the view's height.
		return mZoom * Math.min(1f, 1f / aspectQuotient);
	}
}
