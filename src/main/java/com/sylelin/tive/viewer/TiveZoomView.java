package com.sylelin.tive.viewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The viewers' image view: an ImageZoomView with three scale modes, cycled by setNextScaleMode:
 * centre (fit, keeping the aspect), full (stretched over the view) and original (one image pixel
 * a view pixel).
 */
public class TiveZoomView extends ImageZoomView {

	private static final int SCALE_MODE_CENTER = 0;
	private static final int SCALE_MODE_FULL = 1;
	private static final int SCALE_MODE_ORIGINAL = 2;

	private int mScaleMode = SCALE_MODE_CENTER;

	public TiveZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows nothing until the next image. */
	public void setNoImage() {
		// The view draws nothing while its bitmap is null.
		setImage(null);
	}

	public void setNextScaleMode() {
		// Cycles centre, full, original, then centre again.
		mScaleMode = (mScaleMode + 1) % 3;
		// Only the base scale changes; the zoom state's zoom and pan are kept.
		invalidate();
	}

	public void setCenterScaleMode() {
		mScaleMode = SCALE_MODE_CENTER;
		invalidate();
	}

	public boolean IsCenterScaleMode() {
		return mScaleMode == SCALE_MODE_CENTER;
	}

	public boolean IsOriginalScaleMode() {
		return mScaleMode == SCALE_MODE_ORIGINAL;
	}

	@Override
	protected void getBaseScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight, float[] scale) {
		if (mScaleMode == SCALE_MODE_FULL) {
			// Each axis is stretched on its own, so the image's aspect is lost.
			scale[0] = (float) viewWidth / imageWidth;
			scale[1] = (float) viewHeight / imageHeight;
		} else if (mScaleMode == SCALE_MODE_ORIGINAL) {
			// The zoom still multiplies this scale, so one pixel per pixel holds only at zoom 1.
			scale[0] = scale[1] = 1f;
		} else {
			super.getBaseScale(viewWidth, viewHeight, imageWidth, imageHeight, scale);
		}
	}
}
