package com.sylelin.tive.viewer;

import java.util.Observable;
import java.util.Observer;

/**
 * Changes a ZoomState: zooms about a point of the view and pans, keeping the zoom between 1 and
 * MAX_ZOOM and the image covering the view wherever it is larger than the view.
 */
public class DynamicZoomControl implements Observer {

	private static final float MAX_ZOOM = 8f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient;

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		if (mAspectQuotient != null)
			mAspectQuotient.deleteObserver(this);
		mAspectQuotient = aspectQuotient;
		// aspectQuotient must not be null.
		mAspectQuotient.addObserver(this);
	}

	/**
	 * Sets the zoom to zoom, keeping the image point under (x, y) in place; x and y are 0..1 of the
	 * view's width and height.
	 */
	public void zoom(float zoom, float x, float y) {
		float aq = getAspectQuotient();
		float zoomX = mState.getZoomX(aq), zoomY = mState.getZoomY(aq);
		// The image point under (x, y) before zooming: its offset from the view's middle divided
		// by the image's span in views.
		float imageX = mState.getPanX() + (x - 0.5f) / zoomX;
		float imageY = mState.getPanY() + (y - 0.5f) / zoomY;

		// The zoom is clamped to 1..MAX_ZOOM. The pan is then solved so that the same image point
		// stays under (x, y).
		mState.setZoom(Math.max(1f, Math.min(MAX_ZOOM, zoom)));
		mState.setPanX(imageX - (x - 0.5f) / mState.getZoomX(aq));
		mState.setPanY(imageY - (y - 0.5f) / mState.getZoomY(aq));
		// Limiting may still move that point when zooming out near an edge.
		limitPan();
		// Observers hear only if a setter really changed a value, since the setters alone mark the
		// state changed.
		mState.notifyObservers();
	}

	/** Moves the image by dx, dy of the view's width and height (positive: toward its end). */
	public void pan(float dx, float dy) {
		float aq = getAspectQuotient();
		// Divided by the span, so a drag across the whole view moves the image by the same screen
		// distance at any zoom.
		mState.setPanX(mState.getPanX() + dx / mState.getZoomX(aq));
		mState.setPanY(mState.getPanY() + dy / mState.getZoomY(aq));
		limitPan();
		mState.notifyObservers();
	}

	@Override
	public void update(Observable observable, Object data) {
		// A new aspect quotient changes the spans, so the pan is limited again.
		limitPan();
		mState.notifyObservers();
	}

	private float getAspectQuotient() {
		return mAspectQuotient == null ? 1f : mAspectQuotient.get();
	}

	private void limitPan() {
		float aq = getAspectQuotient();
		mState.setPanX(limit(mState.getPanX(), mState.getZoomX(aq)));
		mState.setPanY(limit(mState.getPanY(), mState.getZoomY(aq)));
	}

	/** An image no larger than the view stays centred; a larger one may not show past its edge. */
	private static float limit(float pan, float zoom) {
		if (zoom <= 1f || Float.isNaN(pan))
			return 0.5f;
		// A span of 2 gives half 0.25, so pan stays in 0.25..0.75 and no view edge goes past an
		// image edge.
		float half = 0.5f / zoom;
		return Math.max(half, Math.min(1f - half, pan));
	}
}
