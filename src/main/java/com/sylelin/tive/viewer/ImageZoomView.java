package com.sylelin.tive.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap as a ZoomState says: at zoom 1 it fits the view, keeping its aspect; the pan
 * point is drawn at the middle of the view. Redraws whenever the state is notified.
 */
public class ImageZoomView extends View implements Observer {

	private Bitmap mBitmap = null;
	private ZoomState mState = null;
	/**
	 * This view owns it and updates it on layout and on setImage; a zoom control reads it through
	 * getAspectQuotient.
	 */
	private final AspectQuotient mAspectQuotient = new AspectQuotient();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mDst = new RectF();
	/**
	 * Reused on every draw so that onDraw allocates nothing.
	 */
	private final float[] mScale = new float[2];

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		// The quotient depends on the bitmap's size, so it is refreshed for each new image.
		updateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null)
			mState.deleteObserver(this);
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view's size is known only from layout on; before that, zero sizes leave the quotient
		// unchanged.
		updateAspectQuotient();
	}

	private void updateAspectQuotient() {
		if (mBitmap != null)
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
	}

	/** View pixels per image pixel at zoom 1, across and down: the fit inside the view. */
	protected void getBaseScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight, float[] scale) {
		// The smaller ratio makes the whole image fit: 1600x900 in 900x900 gives 0.5625 on both
		// axes.
		scale[0] = scale[1] = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap cannot be drawn.
		if (mBitmap == null || mBitmap.isRecycled() || mState == null)
			return;
		int w = mBitmap.getWidth(), h = mBitmap.getHeight();
		getBaseScale(getWidth(), getHeight(), w, h, mScale);
		float sx = mScale[0] * mState.getZoom(), sy = mScale[1] * mState.getZoom();
		// Puts the pan point at the view's middle; pan 0.5 centres the image.
		float left = getWidth() / 2f - mState.getPanX() * w * sx;
		float top = getHeight() / 2f - mState.getPanY() * h * sy;
		mDst.set(left, top, left + w * sx, top + h * sy);
		// A null source rectangle scales the whole bitmap into mDst.
		canvas.drawBitmap(mBitmap, null, mDst, mPaint);
	}
}
