/*
 * Draws a rotating text menu inside a 480 by 360 control area and turns drag gestures into
 * movement of the items along a fixed table of six slots. The constructor's init() builds the
 * paints, the guide path and the slot table (mMenuInfoList). createMenu(String[]) must then be
 * called with the labels: each TiveMenu reads both the labels and the slot table while it is
 * built, and onDraw and onTouchEvent do nothing until that call sets mIsRunning. While the user
 * drags, processMoveEvent measures the angle swept around the circle centre and passes it to every
 * item's move(), which interpolates position, scale and alpha between neighbouring slots. On
 * release, returnToCenter snaps the items to the nearest slot in posted steps, while a press and
 * release on the select area reports the focused item to the listener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tive.listener.OnTiveCircleMenuListener;
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class TiveCircleMenu extends View {
	
	private final float		MENU_TEXT_SIZE = 30;

	/**
	 * Size of the control area in pixels; getMeasure returns no less than these in AT_MOST and
	 * EXACTLY modes.
	 */
	public final int		MAX_WIDTH = 480;
	public final int		MAX_HEIGHT = 360;

	/**
	 * Degrees of drag that move an item by one slot; returnToCenter uses half of it, 60, as the
	 * threshold for snapping forward or back.
	 */
	public static final float ADJUST_ANGLE = 120.f;

	/**
	 * Positions index mMenuInfoList; move() hides an item at BEGIN or below and at CLOSE or above,
	 * and only the FOCUS slot has scale 1.0, which selectMenu looks for.
	 */
	public static final int MENU_POSITION_HIDDEN = -1;
	public static final int MENU_POSITION_BEGIN = 0;
	public static final int MENU_POSITION_2NEXT = 1;
	public static final int MENU_POSITION_1NEXT = 2;
	public static final int MENU_POSITION_FOCUS = 3;
	public static final int MENU_POSITION_1PREV = 4;
	public static final int MENU_POSITION_CLOSE = 5;


	public static final int MENU_IMAGE_BRIGHTNEES = 0;
	public static final int MENU_IMAGE_SHARPNESS = 1;
	public static final int MENU_IMAGE_FLIP = 2;
	public static final int MENU_IMAGE_MIRROR = 3;
	public static final int MENU_IMAGE_MAX = 4;

	/**
	 * Centre of the drawn circle in control coordinates; drag angles are measured around this
	 * point.
	 */
	public static final float CENTER_X = 80;
	public static final float CENTER_Y = 80;

	public static final int INVALID_POINTER_ID = -1;
	
	public static final int MENU_DIRECTION_NONE = 0;
	/**
	 * Passed to move(): RIGHT raises each item's position by one slot per ADJUST_ANGLE, LEFT
	 * lowers it.
	 */
	public static final int MENU_DIRECTION_LEFT = -1;
	public static final int MENU_DIRECTION_RIGHT = 1;
	
	private Paint mOutCirclePaint = null;
	private Paint mInCirclePaint = null;
	private Paint mLinePaint = null;
	private Paint mTextPaint = null;
	private Paint mPathPaint = null;
	private Paint mRectPaint = null;
	private Paint mMenuSelectPaint = null;

	private Path mPath = null;
	/**
	 * Unscaled text box of an item; at the FOCUS slot (scale 1, moved to 270,160) it becomes
	 * 270,160,470,210, exactly mSelectArea.
	 */
	private RectF mRect = new RectF(0, 0, 200, 50);
	private String[] mMenuArray = null;
	private boolean mIsRunning = false;
	
	/**
	 * In control coordinates, so touch y must have mControlBeginY subtracted; x needs no offset
	 * because mControlBeginX is 0.
	 */
	private Rect mSelectArea = new Rect(270, 160, 470, 210);
	private OnTiveCircleMenuListener mListener = null;
	
	public int mScreenWidth = 0;
	public int mScreenHeight = 0;
	public int mControlBeginX = 0;
	public int mControlBeginY = 0;
	
	/**
	 * Control area in view coordinates; a down outside it is not consumed.
	 */
	private Rect mControlRect = new Rect();

	public ArrayList<MenuInfo> mMenuInfoList = null;
	public ArrayList<TiveMenu> mMenuList = null;

	public String[] mMenuText = {"Brightness", "Sharpness", "flip", "mirror"};
	
	private int mPointerId = INVALID_POINTER_ID;
	
	/**
	 * Last accepted touch point in view coordinates; it only advances after a move of at least one
	 * degree.
	 */
	private float mTouchX = 0;
	private float mTouchY = 0;
	private float mMovedX = 0;
	private float mMovedY = 0;

	/**
	 * True from a down inside the select area until the matching up or until the finger leaves the
	 * area; it turns the up into a selection instead of a snap.
	 */
	private boolean mIsSelectedMenu = false;
	
	/**
	 * Snap direction and per-step angle, read by the posted runnables when they run rather than
	 * when they are posted.
	 */
	private int mReturnToDir = 0;
	private float mReturnToAngle = 0;
	private int mReturnSerial = 0;

	public TiveCircleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setOnCircleMenuListener(OnTiveCircleMenuListener listener) {
		mListener = listener;
	}

	public void createMenu(String[] menuArray) {
		if(menuArray == null) {
			TiveLog.error("createMenu() - menuArray is null !");
			return;
		}

		mMenuArray = menuArray;

		// The old items are dropped but mMenuInfoList is kept, so the slot table built in init()
		// still serves the new items.
		if (mMenuList != null) {
			mMenuList.clear();
			mMenuList = null;
		}

		mMenuList = new ArrayList<TiveMenu>();
		
		int menuCount = mMenuArray.length;
		for (int i = 0; i < menuCount; i++) {
			// Positions count down from FOCUS: four labels get 3, 2, 1 and 0, so the first label
			// starts focused. A fifth or later label gets a negative position, for which reset()
			// leaves scale and alpha at 0, so it is drawn at zero size until move() places or
			// hides it.
			TiveMenu menu = new TiveMenu(i, MENU_POSITION_FOCUS - i);
			mMenuList.add(menu);
		}

		mIsRunning = true;
		
		invalidate();
	}
	
	public void releaseMenu() {
		if(mMenuList != null) {
			mMenuList.clear();
			mMenuList = null;
		}
		
		// After this, onDraw and onTouchEvent return at once until createMenu(String[]) runs
		// again.
		mIsRunning = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMeasure(widthMeasureSpec, MAX_WIDTH);
		int height = getMeasure(heightMeasureSpec, MAX_HEIGHT);
		
		setMeasuredDimension(width, height);
		
		mScreenWidth = width;
		mScreenHeight = height;
		mControlBeginX = 0;
		// Centres the control vertically; for example a height of 600 gives 120, so the control
		// spans y 120 to 480.
		mControlBeginY = (mScreenHeight - MAX_HEIGHT) / 2;
		
		mControlRect.set(mControlBeginX, mControlBeginY, mControlBeginX + MAX_WIDTH, mControlBeginY + MAX_HEIGHT);
	}
	
	/**
	 * UNSPECIFIED returns the spec size, AT_MOST returns defaultSize regardless of the bound, and
	 * EXACTLY returns the larger of the two; for example EXACTLY 300 with default 360 gives 360.
	 */
	private int getMeasure(int measureSpec, int defaultSize) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = defaultSize;
			break;
		case MeasureSpec.EXACTLY:
			if (specSize < defaultSize) {
				result = defaultSize;
				break;
			}
			
			result = specSize;
			break;
		}
		
		return result;
	}

	private void init() {
		mPath = new Path();
		// Coordinates are in control space, since onDraw draws the path after translating to the
		// control origin.
		mPath.moveTo(CENTER_X * 2, CENTER_Y);
		mPath.cubicTo(450, 100, 650, 280, 190, 320);

		mRectPaint = new Paint();
		mRectPaint.setColor(Color.RED);
		mRectPaint.setStyle(Paint.Style.FILL);

		mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPathPaint.setStrokeWidth(2);
		mPathPaint.setColor(Color.LTGRAY);
		mPathPaint.setStyle(Paint.Style.STROKE);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mTextPaint.setTextSize(MENU_TEXT_SIZE);

		mOutCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOutCirclePaint.setColor(Color.RED);
		mOutCirclePaint.setStyle(Paint.Style.FILL);
		
		mInCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInCirclePaint.setColor(Color.BLACK);
		mInCirclePaint.setStyle(Paint.Style.FILL);
		
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStrokeWidth(9);
		mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mMenuSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMenuSelectPaint.setColor(Color.RED);
		mMenuSelectPaint.setStyle(Paint.Style.FILL);

		// Builds the slot table, which must exist before createMenu(String[]) constructs items,
		// because TiveMenu.reset() reads it.
		createMenu();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mIsRunning == false) {
			return;
		}
		// Fills the whole view before the translation, so the half-transparent grey also covers
		// any space outside the control area.
		canvas.drawARGB(128, 75, 75, 75);

		canvas.translate(mControlBeginX, mControlBeginY);

		// save and restore keep the circle's offset from shifting the path, the select rectangle
		// and the texts drawn afterwards.
		canvas.save();
		canvas.translate(CENTER_X, CENTER_Y);
		
		canvas.drawCircle(0, 0, 70, mOutCirclePaint);
		canvas.drawCircle(0, 0, 40, mInCirclePaint);
		
		canvas.restore();
		

		// Path
		canvas.drawPath(mPath, mPathPaint);
		canvas.drawRect(mSelectArea, mMenuSelectPaint);

		// Menu texts
		int menuCount = mMenuList.size();
		for (int i = 0; i < menuCount; i++) {
			TiveMenu menu = mMenuList.get(i);
			if(menu == null || menu.mIsShow == false) {
				continue;
			}

			// Maps the item's 0 to 1 alpha to 0 to 255; for example 0.6 gives 153.
			mRectPaint.setAlpha(menu.getAlpha());
			// Text size follows the item's scale; for example 0.6 gives 18 pixels.
			mTextPaint.setTextSize(MENU_TEXT_SIZE * menu.mScale);
			mTextPaint.setAlpha(menu.getAlpha());

			menu.updateDrawRect();
			// The baseline is placed half a text height below the box centre, so the text sits
			// about centred in the box.
			canvas.drawText(menu.mText, menu.mDrawRect.centerX(), menu.mDrawRect.centerY() + mTextPaint.getTextSize() / 2, mTextPaint);
		}

	}

	public void createMenu() {
		mMenuInfoList = new ArrayList<MenuInfo>();

		// Slot table indexed by the MENU_POSITION constants. Slots 0 and 5 repeat the coordinates
		// of slots 1 and 4 with scale and alpha 0, so items at the ends shrink and fade in place;
		// slot 3 is the only one at full size.
		MenuInfo info1 = new MenuInfo(CENTER_X * 2, CENTER_X - 10, 0.0f, 0.0f);
		MenuInfo info2 = new MenuInfo(CENTER_X * 2, CENTER_X - 10, 0.4f, 0.5f);
		MenuInfo info3 = new MenuInfo(CENTER_X * 3, CENTER_X + 20, 0.6f, 0.6f);
		MenuInfo info4 = new MenuInfo(CENTER_X * 3 + 30, CENTER_X * 2, 1.0f, 1.0f);
		MenuInfo info5 = new MenuInfo(CENTER_X * 2 - 10, CENTER_X * 3 + 10, 1.1f, 0.2f);
		MenuInfo info6 = new MenuInfo(CENTER_X * 2 - 10, CENTER_X * 3 + 10, 0.0f, 0.0f);

		mMenuInfoList.add(info1);
		mMenuInfoList.add(info2);
		mMenuInfoList.add(info3);
		mMenuInfoList.add(info4);
		mMenuInfoList.add(info5);
		mMenuInfoList.add(info6);
	}
	
	/**
	 * Reports the first item in list order whose scale is within 0.05 of 1.0; after a snap this is
	 * the item at FOCUS. The index passed is the list index, which equals the label index given to
	 * createMenu. No callback is made when no item matches.
	 */
	public void selectMenu() {
		int menuCount = mMenuList.size();
		for (int i = 0; i < menuCount; i++) {
			TiveMenu menu = mMenuList.get(i);
			
			if(menu.mScale > 0.95f && menu.mScale < 1.05f) {
				if(mListener != null) {
					mListener.onCircleMenuSelected(i);
				}
				
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;

		if (mIsRunning == false) {
			return false;
		}

		action = event.getAction();
		
		// ACTION_MASK strips the pointer index bits, so secondary pointer actions reach no case
		// and return false.
		switch(action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Only one pointer is tracked at a time; a down while one is tracked breaks out
				// and returns false.
				if(mPointerId == INVALID_POINTER_ID){
					int x = (int) event.getX();
					int y = (int) event.getY();
					
					if(mControlRect.contains(x, y) == false) {
						return false;
					}
					
					if(mSelectArea.contains(x, (y - mControlBeginY))) {
						mIsSelectedMenu = true;
						
						// Grey marks the pressed select area; the up or a move out of the area
						// restores red.
						mMenuSelectPaint.setColor(Color.LTGRAY);
						invalidate();
					}
					
					mTouchX = x;
					mTouchY = y;
					
					setPointerId(event.getPointerId(0));

					// Returning true makes the view receive the following move and up events.
					return true;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				return processMoveEvent(event);

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if(mPointerId != INVALID_POINTER_ID) {
					setPointerId(INVALID_POINTER_ID);
					
					// A press and release on the select area selects the focused item and skips
					// the snap.
					if(mIsSelectedMenu) {
						mIsSelectedMenu = false;
					
						mMenuSelectPaint.setColor(Color.RED);
						invalidate();
						
						selectMenu();
						
						return true;
					}

					// A drag ends by snapping the items to the nearest slot; the method still
					// returns false here.
					returnToCenter();
				}
				
				break;
		}

		return false;
	}

	public void setPointerId(int id) {
		mPointerId = id;
	}

	/**
	 * Turns the swept angle between the last accepted point and the current one into a move() on
	 * every item, and returns true while the gesture is tracked.
	 */
	private boolean processMoveEvent(MotionEvent ev) {
		if(mPointerId != INVALID_POINTER_ID) {
			final int pointerIndex = ev.findPointerIndex(mPointerId);
			// The tracked pointer is no longer in the event, so tracking stops.
			if(pointerIndex < 0) {
				setPointerId(INVALID_POINTER_ID);
				
				return false;
			}

			final float x = ev.getX(pointerIndex);
			final float y = ev.getY(pointerIndex);
			
			if(mIsSelectedMenu) {
				// Leaving the select area cancels the press and stops tracking, so later moves
				// return false and the up does no snap.
				if(mSelectArea.contains((int)x, (int)y - mControlBeginY) == false) {
					mIsSelectedMenu = false;
					setPointerId(INVALID_POINTER_ID);
					
					mMenuSelectPaint.setColor(Color.RED);
					invalidate();
				
					return false;
				}
			}
			
			int dir = 0;
			float angle = 0;
			
			mMovedX = x;
			mMovedY = y;

			// Vectors from the circle centre to both points; CENTER_Y is shifted by mControlBeginY
			// to match view coordinates.
			TiveVector v1 = new TiveVector(mTouchX - CENTER_X, mTouchY - CENTER_Y - mControlBeginY);
			TiveVector v2 = new TiveVector(mMovedX - CENTER_X, mMovedY - CENTER_Y - mControlBeginY);
			
			v1.normalize();
			v2.normalize();
			
			final float cosValue = v1.getDotProduct(v2);
			// Rounding after normalizing can push the dot product just past plus or minus 1, where
			// Math.acos returns NaN; such an event is consumed without moving.
			if ((cosValue < -1) || (cosValue > 1)) {
				return true;
			}
	
			// The sign of the cross product gives the rotation direction
			final float crossValue = v1.getCrossProduct(v2);
			if(crossValue > 0) {
				dir = 1;
			} else {
				dir = -1;
			}
			
			// Converts the cosine to degrees; for example a cosine of 0.5 gives 60.
			float moverRadian = (float) Math.acos(cosValue);
			angle = (float) (moverRadian * (180 / Math.PI));
			
			// Under one degree the start point is not updated, so small moves add up against the
			// same start until they reach a degree.
			if(angle < 1) {
				return true;
			}
			
			boolean isMove = true;
			
			// Stops the list at its ends: it cannot move further left while the first item is
			// focused, nor further right while the last is.
			TiveMenu menuStart = mMenuList.get(0);
			TiveMenu menuEnd = mMenuList.get(mMenuList.size() - 1);
			
			if(menuStart.mPosition == MENU_POSITION_FOCUS && dir == MENU_DIRECTION_LEFT) {
				isMove = false;
			}
			
			if(menuEnd.mPosition == MENU_POSITION_FOCUS && dir == MENU_DIRECTION_RIGHT) {
				isMove = false;
			}
			
			if(isMove) {
				for(int i = 0; i < mMenuList.size(); i++) {
					TiveMenu menu = mMenuList.get(i);
					menu.move(dir, angle);
				}
			}
			
			mTouchX = mMovedX;
			mTouchY = mMovedY;
			
			invalidate();

			return true;
		}

		return false;
	}
	
	/**
	 * Uses the first item's angle for all, since every item receives the same move() calls. Five
	 * steps of one fifth cover the gap to the nearer slot: +90 gives 6 right five times, reaching
	 * 120 and moving up a slot; +30 gives 6 left back to 0; -90 gives 6 left, reaching -120 and
	 * moving down a slot.
	 */
	private void returnToCenter() {
		TiveMenu menu = mMenuList.get(0);

		if (menu.mAngle >= 0) {
			if (menu.mAngle >= (ADJUST_ANGLE / 2)) {
				mReturnToAngle = (ADJUST_ANGLE - menu.mAngle) / 5;
				
				mReturnToDir = MENU_DIRECTION_RIGHT;
			} else {
				mReturnToAngle = menu.mAngle / 5;
				
				mReturnToDir = MENU_DIRECTION_LEFT;
			}
		} else {
			if (Math.abs(menu.mAngle) < (ADJUST_ANGLE / 2)) {
				mReturnToAngle = Math.abs(menu.mAngle) / 5;
				mReturnToDir = MENU_DIRECTION_RIGHT;
			} else {
				mReturnToAngle = (ADJUST_ANGLE + menu.mAngle) / 5;
				mReturnToDir = MENU_DIRECTION_LEFT;
			}
		}

		// Snap to the nearest slot in five animated steps
		final int serial = ++mReturnSerial;
		for (int i = 0; i < 5; i++) {
				// Each step is posted 40 ms after the previous one (0, 40, ... 160 ms). Steps
				// still pending from an earlier snap see a newer serial and do nothing.
				TiveCircleMenu.this.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						if (serial != mReturnSerial) {
							return;
						}
						for (int j = 0; j < mMenuList.size(); j++) {
							TiveMenu menu = mMenuList.get(j);
							menu.move(TiveCircleMenu.this.mReturnToDir, TiveCircleMenu.this.mReturnToAngle);
						}
	
						TiveCircleMenu.this.invalidate();
					}
				}, i * 40);
		}
	}

	/**
	 * One slot: the top-left of the text box in control coordinates, the text scale and the alpha.
	 */
	public class MenuInfo {
		public float	mPosX = 0.0f;
		public float	mPosY = 0.0f;
		public float	mScale = 0.0f;
		public float	mAlpha = 0.0f;

		public MenuInfo(float x, float y, float scale, float alpha) {
			mPosX = x;
			mPosY = y;
			mScale = scale;
			mAlpha = alpha;
		}
	}

	/**
	 * One label's state: its slot (mPosition), the signed angle dragged past that slot (mAngle)
	 * and the direction of that angle (mDir).
	 */
	public class TiveMenu {
		public boolean	mIsShow = true;
		public int		mIndex = MENU_IMAGE_BRIGHTNEES;
		public int		mPosition = MENU_POSITION_BEGIN;

		public int		mPrevInfo = MENU_POSITION_BEGIN;
		public int		mNextInfo = MENU_POSITION_BEGIN;
		public float	mPosX = 0.0f;
		public float	mPosY = 0.0f;
		public float	mScale = 0.0f;
		public float	mAlpha = 0.0f;

		public String	mText = null;

		public RectF	mDrawRect = null;
		public Matrix	mMatrix = new Matrix();

		public float	mAngle = 0.0f;
		public int		mDir = 0;

		/**
		 * Needs mMenuArray and mMenuInfoList set, since it reads the label and the slot values.
		 */
		public TiveMenu(int index, int position) {
			mIndex = index;
			mPosition = position;
			mPrevInfo = mPosition - 1;
			mNextInfo = mPosition + 1;
			mText = mMenuArray[index];

			reset();

			mDrawRect = new RectF();
		}

		/**
		 * Copies the slot's values; a position outside 0 to 5 leaves the fields unchanged.
		 */
		public void reset() {
			if (mPosition < MENU_POSITION_BEGIN || mPosition > MENU_POSITION_CLOSE) {
				return;
			}

			MenuInfo info = mMenuInfoList.get(mPosition);
			mPosX = info.mPosX;
			mPosY = info.mPosY;
			mScale = info.mScale;
			mAlpha = info.mAlpha;
		}

		/**
		 * Scales the 200 by 50 box and then moves it to the item's position; for example scale 0.6
		 * at 240,100 gives 240,100,360,130.
		 */
		public RectF getDrawRect() {
			mDrawRect.set(mRect);
			mMatrix.reset();
			mMatrix.setScale(mScale, mScale);
			mMatrix.mapRect(mDrawRect);

			mMatrix.setTranslate(mPosX, mPosY);
			mMatrix.mapRect(mDrawRect);

			return mDrawRect;
		}

		/**
		 * Same computation as getDrawRect without the return; onDraw reads mDrawRect right after
		 * calling it.
		 */
		public void updateDrawRect() {
			mDrawRect.set(mRect);
			mMatrix.reset();
			mMatrix.setScale(mScale, mScale);
			mMatrix.mapRect(mDrawRect);

			mMatrix.setTranslate(mPosX, mPosY);
			mMatrix.mapRect(mDrawRect);
		}

		public int getAlpha() {
			return (int) (255 * mAlpha);
		}

		/**
		 * Adds the signed angle, steps to the next slot each time the angle reaches ADJUST_ANGLE,
		 * then interpolates position, scale and alpha between the two slots around the item.
		 */
		public void move(int dir, float angle) {
			if (mDir == 0) {
				mDir = dir;
			}

			mAngle += (dir * angle);

			// The direction flips only once the angle crosses zero; for example mDir 1, angle 10,
			// moving left 20 gives -10 and mDir becomes -1.
			if (mDir != dir) {
				if (mDir == 1 && mAngle <= 0) {
					mDir = dir;
				} else if (mDir == -1 && mAngle >= 0) {
					mDir = dir;
				}
			} else {
				// The remainder is carried over; for example 110 plus 15 gives 125, the position
				// rises by one and the angle becomes 5.
				if (Math.abs(mAngle) >= ADJUST_ANGLE) {
					mPosition += dir;
					mAngle = (Math.abs(mAngle) - ADJUST_ANGLE) * dir;
				}
			}

			// Hiding at the end slots returns before interpolation, so below the item's position
			// is 1 to 4 and the slot indexes stay within 0 to 5.
			if (mPosition <= MENU_POSITION_BEGIN || mPosition >= MENU_POSITION_CLOSE) {
				mIsShow = false;
				return;

			}

			mIsShow = true;

			reset();

			if (mDir == -1) {
				mPrevInfo = mPosition - 1;
				mNextInfo = mPosition;
			} else if (mDir == 1) {
				mPrevInfo = mPosition;
				mNextInfo = mPosition + 1;
			}

			MenuInfo prevInfo = mMenuInfoList.get(mPrevInfo);
			MenuInfo nextInfo = mMenuInfoList.get(mNextInfo);

			// The rate has the sign of mAngle, negative when mDir is -1, so in both branches the
			// item moves from its slot toward the neighbour in the drag direction.
			float angleRate = mAngle / ADJUST_ANGLE;

			if (mDir == -1) {
				// For example at FOCUS with angle -60, the rate is -0.5 and the item lands halfway
				// to slot 2: x 255, y 130, scale 0.8, alpha 0.8.
				mPosX = nextInfo.mPosX + (angleRate * (nextInfo.mPosX - prevInfo.mPosX));
				mPosY = nextInfo.mPosY + (angleRate * (nextInfo.mPosY - prevInfo.mPosY));
				mScale = nextInfo.mScale + (angleRate * (nextInfo.mScale - prevInfo.mScale));
				mAlpha = nextInfo.mAlpha + (angleRate * (nextInfo.mAlpha - prevInfo.mAlpha));
			} else {
				// For example at FOCUS with angle 60, the rate is 0.5 and the item lands halfway
				// to slot 4: x 210, y 205, scale 1.05, alpha 0.6.
				mPosX = prevInfo.mPosX + (angleRate * (nextInfo.mPosX - prevInfo.mPosX));
				mPosY = prevInfo.mPosY + (angleRate * (nextInfo.mPosY - prevInfo.mPosY));
				mScale = prevInfo.mScale + (angleRate * (nextInfo.mScale - prevInfo.mScale));
				mAlpha = prevInfo.mAlpha + (angleRate * (nextInfo.mAlpha - prevInfo.mAlpha));
			}
		}

		/**
		 * Same interpolation as move() but driven by the given direction and angle; isChanged
		 * first steps the position. It leaves mAngle, mDir and mIsShow unchanged, and at the end
		 * slots it returns without touching the drawn values.
		 */
		public void update(int dir, float angle, boolean isChanged) {
			if (isChanged) {
				mPosition += dir;
			}

			if (mPosition <= MENU_POSITION_BEGIN || mPosition >= MENU_POSITION_CLOSE) {
				return;
			}

			reset();

			if (dir == -1) {
				mPrevInfo = mPosition - 1;
				mNextInfo = mPosition;
			} else if (dir == 1) {
				mPrevInfo = mPosition;
				mNextInfo = mPosition + 1;
			}

			MenuInfo prevInfo = mMenuInfoList.get(mPrevInfo);
			MenuInfo nextInfo = mMenuInfoList.get(mNextInfo);

			float angleRate = angle / ADJUST_ANGLE;

			if (dir == -1) {
				mPosX = nextInfo.mPosX + (angleRate * (nextInfo.mPosX - prevInfo.mPosX));
				mPosY = nextInfo.mPosY + (angleRate * (nextInfo.mPosY - prevInfo.mPosY));
				mScale = nextInfo.mScale + (angleRate * (nextInfo.mScale - prevInfo.mScale));
				mAlpha = nextInfo.mAlpha + (angleRate * (nextInfo.mAlpha - prevInfo.mAlpha));
			} else {
				mPosX = prevInfo.mPosX + (angleRate * (nextInfo.mPosX - prevInfo.mPosX));
				mPosY = prevInfo.mPosY + (angleRate * (nextInfo.mPosY - prevInfo.mPosY));
				mScale = prevInfo.mScale + (angleRate * (nextInfo.mScale - prevInfo.mScale));
				mAlpha = prevInfo.mAlpha + (angleRate * (nextInfo.mAlpha - prevInfo.mAlpha));
			}
		}

	}
	
}
