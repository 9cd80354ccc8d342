package com.sylelin.tive.viewer;

import java.util.Observable;

/**
 * The image's aspect ratio divided by the view's: above 1 the image is wider than the view.
 * Observers hear when it changes.
 */
public class AspectQuotient extends Observable {

	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	public void updateAspectQuotient(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
		// Zero or negative sizes, as before layout, keep the old value and notify no one.
		if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0)
			return;
		// A 1600x900 image in a 900x900 view gives 1.78 / 1 = 1.78.
		float quotient = ((float) imageWidth / imageHeight) / ((float) viewWidth / viewHeight);
		// Observers hear only a real change.
		if (quotient != mAspectQuotient) {
			mAspectQuotient = quotient;
			setChanged();
			notifyObservers();
		}
	}
}
