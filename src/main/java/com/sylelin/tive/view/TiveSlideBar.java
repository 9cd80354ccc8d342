/*
 * Draws a vertical slider whose handle follows one finger and reports a signed integer step to a
 * listener. onLayout gives the right third of the width to the bar and the left two thirds to the
 * value pop-up, and those rectangles stay fixed. Touch handling only changes the offsets mTouchX
 * and mTouchY, which onDraw adds when painting. A press must start in the central picker band, and
 * each move maps the offset to a step between mSlideMin and mSlideMax. Release resets the step to
 * zero while a short posted animation slides the handle back.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.util.TiveLog;

public class TiveSlideBar extends View
{
	/**
	 * Constants
	 */
	public static final int SLIDEBAR_MIN_WIDTH = 120;
	public static final int SLIDEBAR_MIN_HEIGHT = 240;
	
	/**
	 * While mPointerId holds this value no finger owns the slider, and only then does onTouchEvent
	 * accept a new press.
	 */
	public static final int INVALID_POINTER_ID = -1;
	
	
	/**
	 * Variables 
	 */
	private int     mPointerId    = INVALID_POINTER_ID;
	
	/**
	 * A negative offset is scaled against the absolute value of mSlideMin and a positive one
	 * against mSlideMax, so the two halves of the bar can have different step counts.
	 */
	private int     mSlideMin     = -2;
	private int     mSlideMax     =  2;
	private int     mSlidePos     = 0;	
	
	private int     mElipsedHeight = 0;
	private int     mBarCenterX, mBarCenterY;
	private int     mPickerWidth, mPickerHeight;
	private int     mWidth, mHeight;
	private float   mTouchX, mTouchY;
	
	private Rect    mBarRect, mPickerRect, mTextRect;
	private Paint   mBarPaint, mPickerPaint, mTextPaint;
	private String  mText;
	private boolean mIsTouched    = false;
	private OnTiveSlideBarListener mListener;
	private int     mSlidePrevPos = 0;
	

	/**
	 * 
	 * @param context Context
	 */
	public TiveSlideBar(Context context)
	{
		super(context);
		init();
	}

	
	/**
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public TiveSlideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	
	/**
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public TiveSlideBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	
	private void init()
	{
		mSlidePos = 0;
		mText = Integer.toString(mSlidePos);
		
		mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBarPaint.setColor(Color.LTGRAY);
		mBarPaint.setAlpha(128);
		mBarPaint.setStyle(Paint.Style.FILL);
		
		mPickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPickerPaint.setColor(Color.RED);
		mPickerPaint.setStrokeWidth(8);
		mPickerPaint.setStyle(Paint.Style.FILL);
		
		mTextPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setTextSize(16);
		
		mBarRect     = new Rect();
		mPickerRect  = new Rect();
		mTextRect    = new Rect();
	}
	
	
	/**
	 * 
	 * @param min int
	 * @param max int
	 */
	public void setSlideRange(int min, int max)
	{
		mSlideMin = min;
		mSlideMax = max;
	}
	
	
	/**
	 * @see android.view.View#onLayout
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);

		// Geometry is only recomputed when the bounds change; otherwise the rectangles from the
		// previous layout stay in use.
		if (changed == false)  return;

		mWidth  = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		
		mPickerHeight = mPickerWidth = (int)(mWidth / 3f);

		mBarCenterX = mWidth - mPickerWidth / 2;
		mBarCenterY = mHeight / 2;
		
		mElipsedHeight = mPickerHeight / 2;

		// Example: a 120x240 view gives a 40x40 picker with half-height 20, so the bar is
		// (80,20,120,220) with centre (100,120), the picker band is (80,100,120,140) and the
		// pop-up area is (0,100,80,140).
		mBarRect.set(mPickerWidth * 2, 
				     mElipsedHeight, 
				     mWidth, 
				     mHeight - mElipsedHeight);
		mBarCenterX = mBarRect.centerX();
		mBarCenterY = mBarRect.centerY();

		mPickerRect.set(mBarRect.left, 
				        mBarCenterY - mElipsedHeight,
				        mBarRect.right, 
				        mBarCenterY + mElipsedHeight);

		mTextRect.set(0, 
				      mBarCenterY - mElipsedHeight,
				      mPickerRect.left, 
				      mBarCenterY + mElipsedHeight);
		
	}
	
	
	/**
	 * @see android.view.View#onMeasure
	 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int w = getMeasure(widthMeasureSpec,  SLIDEBAR_MIN_WIDTH);
		int h = getMeasure(heightMeasureSpec, SLIDEBAR_MIN_HEIGHT);
		setMeasuredDimension(w, h);
	}
    

    /**
     * 
     * @param measureSpec int
     * @param wantSize int
     */
    private int getMeasure(int measureSpec, int wantSize)
    {
    	int result = 0;
    	int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
    	
    	// UNSPECIFIED returns the spec size as given, and AT_MOST returns the wanted minimum
    	// regardless of the limit. EXACTLY raises the size to at least the minimum, so an exact
    	// width of 100 becomes 120.
    	switch (specMode)
        {
            case MeasureSpec.UNSPECIFIED:
                result = specSize;
                break;

            case MeasureSpec.AT_MOST:
            	result = wantSize;
                break;

            case MeasureSpec.EXACTLY:
                if (specSize < wantSize) {
                	result = wantSize;
                } else {
                	result = specSize;
                }
                break;
        }
    	
    	return result;
    }
    
    
    /**
     * @see android.view.View#onDraw
     */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		canvas.save();

		// While held, the whole bar is filled translucent; at rest only a thin line through the
		// bar's centre is drawn from the top to the bottom of the view.
		if(mIsTouched){
			//draw slide bar translucent
			canvas.drawRect(mBarRect, mBarPaint); 
		}else{
		    canvas.drawLine(mBarCenterX, 0, mBarCenterX, mHeight, mBarPaint);
		}
		

		//draw handle
		int x = mPickerRect.centerY() + (int) mTouchY;
		canvas.drawLine(mPickerRect.left, 
				        x, 
			            mPickerRect.right, 
			            x, 
			            mPickerPaint);
		
		//draw pop-up area
		if(mIsTouched)
		{ 
			//draw background
			canvas.drawRect(mTextRect.left, 
					        mTextRect.top + (int) mTouchY , 
					        mTextRect.right, 
					        mTextRect.bottom + (int) mTouchY, 
					        mPickerPaint);
			
			//draw slide value number
			canvas.drawText(mText, 
					        mTextRect.centerX(), 
					        mTextRect.centerY() 
					        + (int) mTouchY 
					        + mTextPaint.getTextSize() / 2f, 
					        mTextPaint);
			
		}
		
		canvas.restore();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			
			if (mPointerId != INVALID_POINTER_ID)  return false;
			
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			
			// A press outside the central picker band falls through to return false, so this view
			// does not receive the rest of that gesture.
			if (mPickerRect.contains(x, y))
			{
				setPointerId(event.getPointerId(0));
				mIsTouched = true;
				
				invalidate();
				
				return true;
			}
			
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			
			return processMoveEvent(event);
		}
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL: 
		{
			// Release only resets and animates if a press was accepted, so stray up or cancel
			// events change nothing.
			if (mPointerId != INVALID_POINTER_ID)
			{
				setPointerId(INVALID_POINTER_ID);
				mIsTouched = false;
				returnHandleToCenter();
			}
			
			break;
		}
		}

		return false;
	}
	
	
	/**
	 * 
	 * @param event MotionEvent
	 */
	private boolean processMoveEvent(MotionEvent event) 
	{
		boolean NO_ERROR = true;
		
		if (mPointerId == INVALID_POINTER_ID) return false;

		// The tracked id is mapped to its current index because indices can shift as other fingers
		// go down or up; a negative index means the pointer is not in this event.
		final int pointerIndex = event.findPointerIndex(mPointerId);

		if (pointerIndex < 0) {
			TiveLog.error("event.findPointerIndex("+Integer.toString(mPointerId)+")");
			return false;
		}
		
		final float x = event.getX(pointerIndex);
		final float y = event.getY(pointerIndex); 

		mTouchX = x - mBarCenterX;  
		mTouchY = y - mBarCenterY;
		
		//handle is on top
		if(y <= mBarRect.top)	{
			mTouchY = mElipsedHeight - mBarCenterY; 
		}
		
		//handle is at bottom
		if(y >= mBarRect.bottom){ 
			mTouchY = mBarCenterY - mElipsedHeight; 
		}

		// The offset is divided by the height of one step on its side of centre and truncated
		// toward zero. With the 120x240 layout and range -2..2 each step is 50 px, so a touch at
		// y=40 gives offset -80, then -1.6, then step -1. A touch at or above y=20 is clamped to
		// -100, giving step -2. An offset of exactly zero keeps the previous step.
		if (mTouchY < 0) 
		{
			float   fPatchSize = (float)(mBarCenterY - mElipsedHeight) / Math.abs(mSlideMin);
			float   fPos = (float)(mTouchY / fPatchSize);
			mSlidePos = (int)fPos;
		}
		else if (mTouchY > 0) 
		{
			float   fPatchSize = (float)(mBarCenterY - mElipsedHeight) / Math.abs(mSlideMax);
			float   fPos = (float)(mTouchY / fPatchSize);
			mSlidePos = (int)fPos;
		}
		
		if (mListener != null) 
		{
			// The listener fires only when the step changes, and the label shows the negated step,
			// so moving up displays positive numbers. Without a listener, neither the label nor
			// mSlidePrevPos is updated.
			if (mSlidePrevPos != mSlidePos) 
			{
				mSlidePrevPos = mSlidePos;
				
				mText = Integer.toString(mSlidePos * -1);
				mListener.OnSlideMoved(mSlidePos);
			}
		}

		invalidate();
		
		return NO_ERROR;
	}


	private void returnHandleToCenter() 
	{
		//calculate number of steps for animation
    	final float numSteps = 5;
    	// Each of the five runnables, posted at 0, 40, 80, 120 and 160 ms, moves the handle back
    	// by a fifth of the offset captured here. Only the last one reports the return to centre.
    	final double intervalsX = (0-mTouchX)/numSteps;
    	final double intervalsY = (0-mTouchY)/numSteps;

    	//run the animation
    	for(int i=0; i<5; i++){
    		final int j = i;
    		postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				mTouchX += intervalsX;
    				mTouchY += intervalsY;
    				invalidate();  
    				
    				if (mListener != null 
    					&& j == 4) 
    				{
    					mListener.OnSlideReturnedToCenter();
    				}
    			}
    		}, i*40); 
    	}
    	
    	// The release callback and the reset of step and label happen immediately, before any of
    	// the animation steps run.
    	if (mListener != null) 
		{
			mListener.OnSlideReleased();
		}
    	mSlidePos = 0;
    	mSlidePrevPos = 0;
    	mText = Integer.toString(mSlidePos);
	}
	
	
	public void setPointerId(int id)
	{
		this.mPointerId = id;
	}
	
	
	/**
	 * 
	 * @param listener
	 */
	public void setOnTiveSlideBarListener(OnTiveSlideBarListener listener) 
	{
		this.mListener = listener;
	}
}
