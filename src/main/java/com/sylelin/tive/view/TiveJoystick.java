/*
 * Draws an on-screen joystick, a translucent background circle with a smaller handle, and reports
 * handle movement to OnTiveJoystickListener. onLayout sizes everything from the smaller side of
 * the view, and onTouchEvent tracks one pointer. Each move stores the finger's offset from the
 * centre, clamps it, scales it into user coordinates and reports them. onDraw paints the handle at
 * that stored offset, and on release the handle is animated back to the centre in timed steps. The
 * defaults set in init give a range of ten either way, a reporting resolution of one pixel and
 * Cartesian user coordinates.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.util.TiveLog;

public class TiveJoystick extends View {

	/**
	 * Marks that no pointer is being tracked; mPointerId holds this value between gestures.
	 */
	public static final int INVALID_POINTER_ID          = -1;
	public static final int COORDINATE_CARTESIAN        = 0;
	public static final int COORDINATE_DIFFERENTIAL     = 1;
	/**
	 * Selects how reportOnMoved clamps the handle: to a square box or to a circle of radius
	 * mMovementRadius.
	 */
	public static final int CONSTRAIN_BOX               = 0;
	public static final int CONSTRAIN_CIRCLE            = 1;
	
	private int                  mOffsetX;
    private int                  mOffsetY;
	private int                  mDimX;
    private int                  mDimY;
    private int                  mCX;
    private int                  mCY;
    private int                  mCartX;              // joystick x 
    private int                  mCartY;              // joystick y
    /**
     * Offset of the handle from the view centre in pixels, after clamping; the return-to-centre
     * animation also moves it.
     */
    private float                mTouchX;             // touch x
    private float                mTouchY;             // touch y
    /**
     * Last offset sent to the listener, used to skip changes smaller than mMoveResolution.
     */
    private float                mReportX;
    private float                mReportY;
	private int                  mUserX;
	private int                  mUserY;
	private double               mRadial;
    private double               mAngle;
    private int                  mPointerId = INVALID_POINTER_ID;
    private boolean              mIsAutoReturnToCenter;
    private boolean              mIsYAxisInverted;
    private int                  mMovementConstraint;
    /**
     * Largest handle offset in pixels, set in onLayout as half the side minus the handle radius.
     */
    private int                  mMovementRadius;
    private float                mMovementRange;
    private int                  mUserCoordinateSystem;
	private float                mMoveResolution;
    private OnTiveJoystickListener mListener;
    private Paint                mBGPaint;
    private int                  mBGRadius;
    private Paint                mHandlePaint;
   	private int                  mHandleInnerBoundaries;
    private float                mHandleX;
    private float                mHandleY;
    private int                  mHandleRadius;

    public TiveJoystick(Context context) {
        super(context);
        init();
    }
    
    public TiveJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TiveJoystick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnTiveJostickListener(OnTiveJoystickListener listener) {
    	mListener = listener;
    }
    
    private void init() {
        setFocusable(true);

        // Background circle
        mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBGPaint.setColor(Color.LTGRAY);
        mBGPaint.setAlpha(128);
        mBGPaint.setStrokeWidth(1);
        mBGPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Handle circle
        mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHandlePaint.setColor(Color.BLACK);
        mHandlePaint.setAlpha(128);
        mHandlePaint.setStrokeWidth(1);
        mHandlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Default
        setMovementRange(10.0f);
        setMoveResolution(1.0f);
        setYAxisInverted(true);
        setUserCoordinateSystem(TiveJoystick.COORDINATE_CARTESIAN);
        setAutoReturnToCenter(true);
    }

    public void setUserCoordinateSystem(int newUserCoordinateSystem) {
    	if(newUserCoordinateSystem >= COORDINATE_CARTESIAN && 
    	   mMovementConstraint <= COORDINATE_DIFFERENTIAL) {
    		mUserCoordinateSystem = newUserCoordinateSystem;
    	}
    }
    
    public int getUserCoordinateSystem() {
    	return mUserCoordinateSystem;
    }

    public boolean isYAxisInverted() {
    	return mIsYAxisInverted;
    }
    
    public void setYAxisInverted(boolean newYAxisInverted) {
    	mIsYAxisInverted = newYAxisInverted;
    }
    
    // sizes the joystick as a square based on the smaller measured dimension
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: a 300x200 view gives d = 200, centre (100, 100), background radius 90, handle
        // radius 50 and movement radius 50. The square therefore sits at the left or top of a view
        // that is not square.
        int d = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mDimX = d;
        mDimY = d;
        mCX = mDimX/2;
        mCY = mDimY/2;
    	mBGRadius = mDimX / 2 - 10;
        mHandleRadius = (int) (d * 0.25);
        mHandleInnerBoundaries = mHandleRadius;
        mMovementRadius = Math.min(mCX, mCY) - mHandleInnerBoundaries;
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measure(widthMeasureSpec);
        int h = measure(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    // uses the given size, or 200 when the size is unspecified
    private int measure(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY and AT_MOST both take the given size as it is.
        if (specMode == MeasureSpec.UNSPECIFIED) {
        	result = 200;
        } else {
        	result = specSize;
        }
        return result;
    }

    // draws the joystick
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        
        // Draw the background
        canvas.drawCircle(mCX, mCY, mBGRadius, mBGPaint);
        // Draw the handle
        mHandleX = mTouchX + mCX;
        mHandleY = mTouchY + mCY;
        canvas.drawCircle(mHandleX, mHandleY, mHandleRadius, mHandlePaint);
        canvas.restore();
    }

    // tracks a single pointer from finger down through move to finger up
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
        		// Only start tracking if no pointer is tracked yet
        		if (mPointerId == INVALID_POINTER_ID) {

        			// Only the x coordinate is checked against the square's horizontal span. A
        			// touch outside it breaks out and returns false, so the gesture is not taken.
        			final int x = (int)event.getX();
                    	
        			// Make sure the pointer is in the boundaries of the manipulator
        			if(x < mOffsetX || x >= mOffsetX + mDimX) 
        				break;

        			// Set our pointer id such that we ignore other pointers
        			mPointerId = event.getPointerId(0);	
        			// Returning true claims the gesture, so the following move and up events are
        			// delivered to this view.
        			return true;
        		}
        		break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

            	// Make sure that the pointer has been released first
            	if (mPointerId != INVALID_POINTER_ID)
            	{
            		// Stop tracking events with this pointer id
            		mPointerId = INVALID_POINTER_ID;

            		// Return the dot back to center
            		returnHandleToCenter();
            	}
            	// Up and cancel return false; an up with no tracked pointer changes nothing.
            	break;
            }
            case MotionEvent.ACTION_MOVE: {
            	// One or more pointers have been moved
            	return processMoveEvent(event);
            }
        }

        return false;
    }
    
    public void setAutoReturnToCenter(boolean auto) {
    	mIsAutoReturnToCenter = auto;
    }
    
    public boolean isAutoReturnToCenter() {
    	return mIsAutoReturnToCenter;
    }
    
    // moves the handle back to the centre in five steps, 40 ms apart
    private void returnHandleToCenter() {

        // With auto-return off, the handle stays where it was released and neither release
        // callback fires.
        if(mIsAutoReturnToCenter) {
        
        	// Each step moves one fifth of the offset captured now. For mTouchX = 50, every step
        	// adds -10, and the handle reaches 0 after the runs at 0, 40, 80, 120 and 160 ms.
        	int numFactor = 5;    	
        	final double intervalsX = (0 - mTouchX) / numFactor;
        	final double intervalsY = (0 - mTouchY) / numFactor;

        	for (int i = 0; i < numFactor; i++ ) {
        		final int step = i;
        		postDelayed(new Runnable() {   		
        			@Override
        			public void run() {    		
        				// Each step goes through reportOnMoved, so the listener receives the
        				// intermediate positions, subject to mMoveResolution.
        				mTouchX += intervalsX;
        				mTouchY += intervalsY;
    					
        				reportOnMoved();
				
        				invalidate();
        				// Only the last of the five steps announces the return to the centre.
        				if(mListener != null && step == 4) {
        					mListener.OnJoystickReturnedToCenter();
        				}
        			}
        		}, i * 40);
        	}
        	// The release is reported at once, before any of the delayed steps has run.
        	if(mListener!= null) {
        		mListener.OnJoystickReleased();
        	}
        }
    }
  
    // this recalculates X and Y based on the position of the finger relative
    // to the center of the view
    private boolean processMoveEvent(MotionEvent ev) {
        if (mPointerId != INVALID_POINTER_ID) {
            // pointerIndex is negative when the tracked pointer is not part of this event, and the
            // move is then not consumed.
            final int pointerIndex = ev.findPointerIndex(mPointerId);
            // Get the pointer's current position
        	if(pointerIndex < 0) return false;
            final float x = ev.getX(pointerIndex);
            final float y = ev.getY(pointerIndex);
            // Converts the touch point to an offset from the joystick centre; for example, x = 160
            // with mCX = 100 gives 60 before clamping.
            mTouchX = x - mCX - mOffsetX;
            mTouchY = y - mCY - mOffsetY;
            reportOnMoved();       
            invalidate();
            return true;
        }
 
        return false;
    }
    
    private void reportOnMoved() {
        // mMovementConstraint has no setter here and starts at 0, which is CONSTRAIN_BOX, so the
        // box clamp is the one in use.
        if(mMovementConstraint == CONSTRAIN_CIRCLE) constrainCircle();
        else                                      constrainBox();
        
        calcUserCoordinates();
        
        if(mListener != null) {
        	// Example with resolution 1: after a report at x = 10, an x of 10.6 is not reported
        	// but 11 is, and a change on the other axis can trigger a report too.
        	boolean hasChangedX = Math.abs(mTouchX - mReportX) >= mMoveResolution;
        	boolean hasChangedY = Math.abs(mTouchY - mReportY) >= mMoveResolution;
        	if(hasChangedX || hasChangedY) {
        		mReportX = mTouchX;
        		mReportY = mTouchY;
        		mListener.OnJoystickMoved(mUserX, mUserY);
        	}
        }   	
    }
    
    private void calcUserCoordinates() {
    	// Scales the pixel offset to the movement range and truncates toward zero. With
    	// mMovementRadius 50 and range 10, an offset of 25 gives 5 and an offset of -50 gives -10.
    	mCartX = (int)(mTouchX / mMovementRadius * mMovementRange);
    	mCartY = (int)(mTouchY / mMovementRadius * mMovementRange);

    	// update polar coordinates
    	mRadial = Math.sqrt(mCartX * mCartX + mCartY * mCartY);
    	// Radius and angle are taken from the scaled values before any Y flip, so they keep screen
    	// orientation.
    	mAngle  = Math.atan2(mCartY, mCartX);

    	// adjust to Cartesian
    	if(!mIsYAxisInverted) 
    		mCartY *= -1;
    	
    	// For any other coordinate system, the user values keep their previous contents.
    	if(mUserCoordinateSystem == COORDINATE_CARTESIAN) {
    		mUserX = mCartX;
    		mUserY = mCartY;
    	}
    }

    private void constrainBox() {
    	// Clamps each axis separately to plus or minus mMovementRadius, so the corners allow a
    	// longer offset than the axes.
    	mTouchX = Math.max(Math.min(mTouchX, mMovementRadius), -mMovementRadius);
    	mTouchY = Math.max(Math.min(mTouchY, mMovementRadius), -mMovementRadius);
    }

    private void constrainCircle() {
    	float diffX = mTouchX;
    	float diffY = mTouchY;
    	double radial = Math.sqrt(diffX*diffX + diffY*diffY);
    	// Points outside the circle are pulled back along their own direction; with radius 50,
    	// (60, 80) has radial 100 and becomes (30, 40).
    	if(radial > mMovementRadius) {
    		mTouchX = (int)((diffX / radial) * mMovementRadius);
    		mTouchY = (int)((diffY / radial) * mMovementRadius);
    	}
    }
    
    /**
     * Lets a caller set or clear the tracked pointer; INVALID_POINTER_ID makes the next
     * ACTION_DOWN start tracking again.
     */
    public void setPointerId(int id) {
    	mPointerId = id;
    }
    
    public int getPointerId( ) {
    	return mPointerId;
    }

    public void setMovementRange(float movementRange) {
    	mMovementRange = movementRange;
    }
    
    public float getMovementRange() {
    	return mMovementRange;
    }
    
    public void setMoveResolution(float moveResolution) {
    	mMoveResolution = moveResolution;
    }
    
    public float getMoveResolution() {
    	return mMoveResolution;
    }
    
    /**
     * Maps a vector to a compass code, with y growing southward as in the comments below: 1 W, 2
     * E, 3 N, 4 S, 5 NW, 6 NE, 7 SW, 8 SE, or -1 for a length under 4.
     */
    public int getDirection(int x, int y) {
    	int direction = -1;
    	float length = (float)Math.sqrt(x*x + y*y);
    	if (length < 4) {
    		return direction;
    	}
    	// These are the components of the unit vector, and 0.4 splits each axis into three bands.
    	// For example, (6, -8) has length 10, giving 0.6 and -0.8 and so code 6; (3, 0) has length
    	// 3 and gives -1.
    	float vecX = x / length;
    	float vecY = y / length;
    	TiveLog.print("getDirection() length: "+length+", vecX: "+vecX+", vecY: "+vecY);
    	if (vecX >= 0.4) { // E
    		if (vecY >= 0.4) { // SE
    			direction = 8;
    		} else if (vecY <= -0.4) { // NE
    			direction = 6;
    		} else { 
    			direction = 2;
    		}
    	} else if (vecX <= -0.4) { // W
    		if (vecY >= 0.4) { // SW
    			direction = 7;
    		} else if (vecY <= -0.4) { // NW  
    			direction = 5;
    		} else {
    			direction = 1;
    		}
    	} else {
    		// Here vecX lies strictly between -0.4 and 0.4, so vecY is more than 0.9 away from
    		// zero and its sign alone picks S or N.
    		if (vecY > 0) { // S
    			direction = 4;
    		} else { // N
    			direction = 3;
    		}
    	}
    	return direction;
    }
}
