/*
 * Displays the latest image decoded from a byte buffer, or a bundled camera drawable until one
 * arrives, scaled into a destination rectangle. onMeasure records the view size, and onLayout and
 * setDisplayMode turn that size and the bitmap size into the mDrawStart and mDrawEnd fields.
 * onDraw then draws the bitmap into that rectangle over a black background. setStreamBuffer keeps
 * a buffer only if it decodes, and onDraw decodes the kept buffer again on every draw.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;

import java.io.ByteArrayInputStream;

public class TiveView extends View 
{
	//Constants
	public static final int DISPLAY_MODE_ORIGINAL = 0;
	public static final int DISPLAY_MODE_CENTER_INSIDE = 1;
	public static final int DISPLAY_MODE_FIT_SCREEN = 2;
	public static final int DISPLAY_MODE_MAX = 3;
	
	
	//Variables
	private byte[]  mStreamBuffer = null; 
	/**
	 * View size from the last onMeasure; setDisplayMode sizes the draw rectangle against it, so it
	 * is zero until the view is first measured.
	 */
	private int     mScreenWidth  = 0;
	private int     mScreenHeight = 0;
	private int     mBitmapWidth  = 0;
	private int     mBitmapHeight = 0;
	/**
	 * Stays -1 until setDisplayMode first accepts a mode.
	 */
	private int     mDisplayMode  = -1;
	
	private Bitmap  mBitmap       = null;
	/**
	 * Cleared by the first decodable buffer, which switches to center-inside once so the new frame
	 * size is fitted.
	 */
	private boolean mIsFirstDraw  = true;
	private boolean mStatusView   = false;
	private Paint   mBitmapPaint  = null;
	
	private int     mDrawStartX = 0;
	private int     mDrawStartY = 0;
	private int     mDrawEndX   = 0;
	private int     mDrawEndY   = 0;
	

	/**
	 * 
	 * @param context
	 */
	public TiveView(Context context)
	{
		super(context);	
		initialize();
	}
	
	
	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public TiveView(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
		initialize();
	}
	
	
	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}
	
	
	private void initialize()
	{
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		
		mBitmapPaint = new Paint();
		mBitmapPaint.setDither(true);
		mBitmapPaint.setFilterBitmap(true);
		mBitmapPaint.setAntiAlias(true);
	}
	
	
	/**
	 * 
	 * @param buffer byte[]
	 */
	public void setStreamBuffer(byte[] buffer)
	{
		// Buffers of four bytes or fewer are rejected before decoding. A buffer that does not
		// decode is also dropped, leaving the previous frame and buffer in place.
		if (buffer == null || buffer.length <= 4) {
			TiveLog.error("buffer is empty !");
			return;
		}
		
		BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(buffer));
		if (bd.getBitmap() == null) {
			TiveLog.error("buffer is not an image !");
			return;
		}
		mStreamBuffer = buffer;

		mBitmap = bd.getBitmap();
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight(); 
		
		// Later frames keep whatever mode and rectangle are set, so a frame of a different size is
		// drawn into the rectangle fitted to the first one.
		if (mIsFirstDraw) {
			mIsFirstDraw = false;
			setDisplayMode(DISPLAY_MODE_CENTER_INSIDE, false);
		}
		
		invalidate();
	}
	
	
	/**
	 * 
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		canvas.save();
		
		canvas.drawColor(Color.BLACK);
		
		try {
			// With no usable buffer the fallback drawable is drawn, and it is decoded again if
			// mBitmap is null.
			if (mStreamBuffer == null || mStreamBuffer.length <= 5) 
			{
				if (mBitmap == null) mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera);
				canvas.drawBitmap(mBitmap, 
		                new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
		                new Rect(mDrawStartX, mDrawStartY, mDrawEndX, mDrawEndY),
					    mBitmapPaint);
			}
			else {
				// Any exception while decoding or drawing is caught below and printed, so a bad
				// frame leaves only the black background for that draw.
				BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
				mBitmap = bd.getBitmap();
				
				mBitmapWidth = mBitmap.getWidth();
				mBitmapHeight = mBitmap.getHeight(); 
				
				if (mBitmapWidth > 0 && mBitmapHeight > 0) {
					canvas.drawBitmap(mBitmap, 
				                   new Rect(0, 0, mBitmapWidth, mBitmapHeight),
				                   new Rect(mDrawStartX, mDrawStartY, mDrawEndX, mDrawEndY),
						           mBitmapPaint);
				}
				else {
					TiveLog.error("TiveView::onDraw() unknown bitmap size! ");
				}
			}
		}			
		catch(Exception e)
		{
			e.printStackTrace();
		}

		canvas.restore();
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		TiveLog.print("TiveView::onLayout() changed: " + changed);
		if (changed) {
			TiveLog.print("TiveView::onLayout() left: " + left);
			TiveLog.print("TiveView::onLayout() top: " + top);
			TiveLog.print("TiveView::onLayout() right: " + right);
			TiveLog.print("TiveView::onLayout() bottom: " + bottom);
			
			// On a size change the rectangle is first set to the full view and then recomputed for
			// center-inside, so a layout change discards any mode chosen earlier.
			mDrawStartX = 0;
			mDrawStartY = 0;
			mDrawEndX = mScreenWidth;
			mDrawEndY = mScreenHeight;
			
			setDisplayMode(DISPLAY_MODE_CENTER_INSIDE, false);
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		TiveLog.print("TiveView::onMeasure() getSize(W): " + MeasureSpec.getSize(widthMeasureSpec));
		TiveLog.print("TiveView::onMeasure() getSize(H): " + MeasureSpec.getSize(heightMeasureSpec));
		
		// Without an exact size the view asks for 320x240, capped by any AT_MOST limit.
		mScreenWidth = getMeasureSize(widthMeasureSpec, 320);
		mScreenHeight = getMeasureSize(heightMeasureSpec, 240);
		
		setMeasuredDimension(mScreenWidth, mScreenHeight);
	}
	
	
	/**
	 * 
	 * @param measureSpec
	 * @param wantSize
	 * @return int
	 */
	private int getMeasureSize(int measureSpec, int wantSize)
	{
		int size = 0, specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		switch (specMode)
		{
		case MeasureSpec.UNSPECIFIED:
			TiveLog.print("TiveView::getMeasureSize() - MeasureSpec.UNSPECIFIED");
			size = wantSize;
			break;
		case MeasureSpec.AT_MOST:
			TiveLog.print("TiveView::getMeasureSize() - MeasureSpec.AT_MOST");
			size = Math.min(specSize, wantSize);
			break;
		case MeasureSpec.EXACTLY:
			TiveLog.print("TiveView::getMeasureSize() - MeasureSpec.EXACTLY");
			size = specSize;
			break;
		}
		
		return size;
	}
	
	
	/**
	 * 
	 * @return Rect
	 */
	public Rect getDrawRect()
	{
		// A new Rect is returned on each call, so callers may modify it without moving the
		// drawing.
		return new Rect(mDrawStartX, mDrawStartY, mDrawEndX, mDrawEndY);
	}
	
	
	/**
	 * 
	 * @return int
	 */
	public int getDisplayMode()
	{
		return mDisplayMode;
	}
	
	
	/**
	 * 
	 * @param mode
	 * @param isDrawing
	 */
	public void setDisplayMode(int mode, boolean isDrawing)
	{
		// Values outside 0..2, including DISPLAY_MODE_MAX, are ignored and leave the mode and
		// rectangle unchanged.
		if (mode >= DISPLAY_MODE_ORIGINAL && mode <= DISPLAY_MODE_FIT_SCREEN) 
		{
			mDisplayMode = mode;
			
			if (mDisplayMode == DISPLAY_MODE_ORIGINAL)
			{
				// The bitmap is shown centred at its own size only if it fits both ways; otherwise
				// it is stretched to fill the whole view, as in fit-screen.
				if (mBitmapWidth <= mScreenWidth && mBitmapHeight <= mScreenHeight) {
					mDrawStartX = (mScreenWidth - mBitmapWidth) / 2;
					mDrawStartY = (mScreenHeight - mBitmapHeight) / 2;
					mDrawEndX = mDrawStartX + mBitmapWidth;
					mDrawEndY = mDrawStartY + mBitmapHeight;
				} else {
					mDrawStartX = 0;
					mDrawStartY = 0;
					mDrawEndX = mScreenWidth;
					mDrawEndY = mScreenHeight;
				}
			} else if (mDisplayMode == DISPLAY_MODE_CENTER_INSIDE) {
				// The smaller scale is used so the whole bitmap fits, then the leftover gap is
				// centred. A 640x360 bitmap in a 320x240 view gives scales 0.5 and 0.667, a size
				// of 320x180, and the rectangle (0,30)-(320,210).
				float scaleX = (float)mScreenWidth / mBitmapWidth, scaleY =(float)mScreenHeight / mBitmapHeight;
				float scale = Math.min(scaleX, scaleY);
				float sx = mBitmapWidth * scale;
				float sy = mBitmapHeight * scale;
				int gapX = mScreenWidth - (int)sx, gapY = mScreenHeight - (int)sy;
				mDrawStartX = gapX / 2;
				mDrawStartY = gapY / 2;
				mDrawEndX = mDrawStartX + (int)sx;
				mDrawEndY = mDrawStartY + (int)sy;
				TiveLog.print("[ DISPLAY_MODE_CENTER_INSIDE ]");
				TiveLog.print("mDrawStartX   : " + mDrawStartX);
				TiveLog.print("mDrawStartY   : " + mDrawStartY);
				TiveLog.print("mDrawEndX     : " + mDrawEndX);
				TiveLog.print("mDrawEndY     : " + mDrawEndY);
				TiveLog.print("mScreenWidth  : " + mScreenWidth);
				TiveLog.print("mScreenHeight : " + mScreenHeight);
				TiveLog.print("mBitmapWidth  : " + mBitmapWidth);
				TiveLog.print("mBitmapHeight : " + mBitmapHeight);
			} else if (mDisplayMode == DISPLAY_MODE_FIT_SCREEN) {
				mDrawStartX = 0;
				mDrawStartY = 0;
				mDrawEndX = mScreenWidth;
				mDrawEndY = mScreenHeight;
			}
			
			// Pass false when a draw will follow anyway, as onLayout and setStreamBuffer do.
			if (isDrawing)
				invalidate();
		}
	}
	
	
	/**
	 * 
	 * @return boolean
	 */
	public boolean getStatusView()
	{
		return mStatusView;
	}
	
	
	/**
	 * 
	 * @param on
	 */
	public void setStatusView(boolean on)
	{
		// The flag is only stored and returned here; nothing in this class reads it when drawing.
		mStatusView = on;
	}
}
