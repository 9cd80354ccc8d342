/*
 * ListView with drag-and-drop reordering driven by the caller. start() copies a visible row into a
 * bitmap, shows it in a translucent overlay window and tells the RemoveListener which row was
 * lifted. The caller must also call setMoving(true), because onTouchEvent only takes over while
 * mIsMoving is set. While a drag is active, ACTION_MOVE keeps the overlay under the finger and
 * scrolls near the edges, and ACTION_UP removes the overlay and tells the DropListener where to
 * insert; all other touches get normal ListView handling.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylelin.tive.util.TiveLog;

public class TiveListView extends ListView {
	public interface DropListener {
		public void drop(int position);
	}
	
	public interface RemoveListener {
		public void remove(int position);
	}
	
	/**
	 * When false, onTouchEvent leaves everything to ListView; ACTION_UP and ACTION_CANCEL set it
	 * back to false.
	 */
	private boolean mIsMoving = false;
	/**
	 * Half the dragged row's height; it is added to the touch y to place the overlay.
	 */
	private int mViewCenter;
	private int mCurrentPosition;
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	
	private ImageView mDragView;
	private Bitmap mDragBitmap;
	
	private Context mContext;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private final int mTouchSlop;
	
	public TiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init();
	}
	
	private void init() {
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		// The overlay is neither focusable nor touchable, so touches keep reaching the list
		// underneath.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * position must be on screen, because the row view is looked up among the visible children,
	 * and setRemoveListener must already have been called, because the listener is used without a
	 * null check. The overlay starts at the row's centre line.
	 */
	public void start(int position) {
		if (position != TiveListView.INVALID_POSITION) {
			int x = 0;
			int y = 0;
			
			int firstVisiblePosition = getFirstVisiblePosition();
			View view = getChildAt(position - firstVisiblePosition);
			view.setDrawingCacheEnabled(true);
			
			mViewCenter = (view.getHeight()) / 2;
			stopDragging();
			startDragging(x, y + mViewCenter + view.getTop(), view);
			mCurrentPosition = position;
			mRemoveListener.remove(position);
		}
	}
	
	private void startDragging(int x, int y, View view) {
		mDragBitmap = Bitmap.createBitmap(view.getDrawingCache());
		
		mDragView = new ImageView(mContext);
		// 180 out of 255 makes the floating copy partly see-through.
		mDragView.setAlpha(180);
		mDragView.setImageBitmap(mDragBitmap);	
		
		mWindowParams.x = x;
		mWindowParams.y = y;
		
		// removed by stopDragging()
		mWindowManager.addView(mDragView, mWindowParams);
	}
	
	private void stopDragging() {
		// The bitmap is recycled after the view that shows it is dropped, and the window view is
		// removed before the reference is cleared, so each start() leaves only one floating view.
		if (mDragView != null) {
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
		
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
	}
	
	/**
	 * Takes the row at the list's vertical centre, or the one just past the divider if the centre
	 * falls on a divider, and moves it by speed pixels: a positive speed moves the content up and
	 * a negative one moves it down.
	 */
	private void scroll(int speed) {
		int referenceItem = pointToPosition(0, getHeight()/2);
		if (referenceItem == INVALID_POSITION) {
			referenceItem = pointToPosition(0, getHeight()/2 + getDividerHeight());
		}
		
		View item=getChildAt(referenceItem-getFirstVisiblePosition());
		if (item != null) {
			int position = item.getTop();
			setSelectionFromTop(referenceItem, position-speed);
		}
	}
	
	public void setMoving(boolean isMoving) {
		mIsMoving = isMoving;
	}
	
	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
	}
	
	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false; 
		
		if (!mIsMoving) {
			ret = super.onTouchEvent(event);
			return ret;
		}
		
		ret = true;
		
		final int action = event.getAction();
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_UP:
			stopDragging();
			mIsMoving = false;
			
			if (mDropListener != null) {
				// The drop index is the row under the finger, or the one after it if the finger is
				// in the row's lower half. Example: a row with top 100 and height 60 has its
				// midpoint at 130, so y = 120 drops before it and y = 140 drops after it. With no
				// row under the finger, the drop goes after the last visible row.
				int currentPosition = pointToPosition(x, y);
				if (currentPosition == INVALID_POSITION) {
					TiveLog.error("ACTION_UP : ");
					mDropListener.drop(getLastVisiblePosition()+1);
				} else {
					View currentView = getChildAt(currentPosition - getFirstVisiblePosition());
					int viewTop = currentView.getTop();
					int offSet = currentView.getHeight() / 2 + viewTop;
					int dropPosition = (offSet > y ? currentPosition : currentPosition + 1);
					mDropListener.drop(dropPosition);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL :
			// Sets rows back to VISIBLE before the drag is cleared; the fall-through into
			// ACTION_MOVE then only updates mWindowParams, because mDragView is now null.
			for (int i = getFirstVisiblePosition() ; getFirstVisiblePosition() + i < getLastVisiblePosition() ; i++) {
				getChildAt(i-getFirstVisiblePosition()).setVisibility(View.VISIBLE);
			}
			
			stopDragging();
			mIsMoving = false;
			// fall through
		case MotionEvent.ACTION_MOVE :
			mWindowParams.y = mViewCenter + y;
			if (mDragView != null) {
				mWindowManager.updateViewLayout(mDragView, mWindowParams);
				
				int currentPosition = pointToPosition(x, y);
				if (currentPosition != INVALID_POSITION) {
					if (currentPosition != mCurrentPosition) {
						mCurrentPosition = currentPosition;
					}
					
					int speed = 0;
					
					// The auto-scroll speed grows with how far the finger is inside a 30-pixel
					// band at either edge. Example: with getBottom() at 800, y = 790 gives (790 -
					// 800 + 30) / 2 = 10; with getTop() at 0, y = 10 gives (10 - 0 - 30) / 2 =
					// -10.
					if (y > getBottom()-30) {
						speed = (y-getBottom()+30)/2;
					} else if(y < getTop()+30) {
						speed = (y-getTop()-30)/2;
					}
					
					// The centre row is shifted by speed in this block and then again by scroll(),
					// which repeats the same steps, so each move event shifts it twice.
					if (speed != 0) {
						int referenceItem = pointToPosition(0, getHeight()/2);
						if (referenceItem == INVALID_POSITION) {
							referenceItem = pointToPosition(0, getHeight()/2 + getDividerHeight());
						}
						
						View item = getChildAt(referenceItem - getFirstVisiblePosition());
						if (item != null) {
							int position = item.getTop();
							setSelectionFromTop(referenceItem, position-speed);
						}
						
						scroll(speed);
					}
				}
			}
			break;
		}
		
		return ret;
	}
}
