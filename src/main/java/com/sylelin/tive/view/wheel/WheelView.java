/*
 * Draws a vertical number wheel and turns it by touch. A GestureDetector turns drag distance,
 * fling speed and tap position into whole-item steps, and turn() applies them: it clamps or wraps
 * the step, tells the listeners, then redraws. The part of a drag smaller than one row stays in
 * mScrollOffset, so onDraw shifts the rows by it; the offset is cleared when a touch starts and
 * when it ends. onMeasure asks for VISIBLE_ITEMS rows, wide enough for the last item and the
 * label.
 */
package com.sylelin.tive.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of the adapter's items with the current one in the middle row. Dragging,
 * flinging or tapping a row turns it; a cyclic wheel goes on from the last item to the first.
 * Listeners hear each change of the current item.
 */
public class WheelView extends View {

	/**
	 * Rows the view is measured for. onDraw draws one extra row above and one below (rows -3 to
	 * 3), so rows that are partly scrolled still fill both edges.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter mAdapter = null;
	/**
	 * An index into the adapter, from 0 to count - 1; setAdapter resets it to 0.
	 */
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;
	private String mLabel = null;
	private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * Row height: 40 dp in pixels, e.g. 80 px at density 2, so the view asks for 400 px of height.
	 */
	private final float mItemHeight;
	/** Drag in pixels not yet turned into whole items. */
	private float mScrollOffset = 0;
	private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint();
	private final GestureDetector mGestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mItemHeight = 40 * density;
		mItemPaint.setTextSize(20 * density);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mItemPaint.setColor(Color.GRAY);
		// Copies the size and centre alignment from mItemPaint, so the current item lines up with
		// the other rows; only its colour and weight differ.
		mValuePaint.set(mItemPaint);
		mValuePaint.setColor(Color.BLACK);
		mValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mBarPaint.setColor(0x3033B5E5);
		setBackgroundColor(Color.WHITE);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Clears any remainder left by an earlier drag, so a new touch starts from the
				// current row.
				mScrollOffset = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which turns the wheel to higher
				// items. E.g. with rows of 80, a remainder of 30 plus a drag of 100 gives 130: one
				// item, and 50 is left. The int cast truncates toward zero, so a downward
				// remainder also stays within one row.
				mScrollOffset += distanceY;
				int items = (int) (mScrollOffset / mItemHeight);
				mScrollOffset -= items * mItemHeight;
				turn(items);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// An upward fling has a negative velocity, hence the negation. E.g. velocityY
				// -2400 with rows of 80 turns 2400 / 800 = 3 items forward.
				turn((int) (-velocityY / (mItemHeight * 10)));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Counts rows from the centre and rounds. A tap 90 px below the middle with rows
				// of 80 gives round(1.125) = 1, the next item; a tap on the middle row gives 0,
				// which turn ignores.
				turn(Math.round((e.getY() - getHeight() / 2f) / mItemHeight));
				return true;
			}
		});
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		// Resets to the first item without calling turn, so listeners hear no change.
		mCurrentItem = 0;
		// The measured width depends on the adapter's last item, so layout is requested again.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	/** Text shown right of the current item, e.g. a unit. */
	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/** The 0-based current item. */
	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves the current item by items rows: wrapping when cyclic, else stopping at the ends. */
	private void turn(int items) {
		if (mAdapter == null || items == 0)
			return;
		int count = mAdapter.getItemsCount();
		int item = mCurrentItem + items;
		// A cyclic wheel wraps with a non-negative modulo. With 24 items, 22 + 3 = 25 becomes 1,
		// and 1 - 3 = -2 becomes 22. A non-cyclic wheel clamps to 0..count-1.
		item = mIsCyclic ? ((item % count) + count) % count : Math.max(0, Math.min(count - 1, item));
		// Listeners are called, in the order they were added, only when the item really changes;
		// pushing against the end of a non-cyclic wheel calls none.
		if (item != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = item;
			for (OnWheelChangedListener listener : mChangingListeners)
				listener.onChanged(this, old, item);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// At the end of a touch the leftover drag is dropped, so the rows settle on the current
		// item.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mScrollOffset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Two rows' height of margin, plus the last item in bold, plus the label counted twice.
		// That leaves as much room left of the centred value as the label takes on its right.
		float width = mItemHeight * 2;
		if (mAdapter != null)
			width += mValuePaint.measureText(mAdapter.getItem(mAdapter.getItemsCount() - 1));
		if (mLabel != null)
			width += mItemPaint.measureText(mLabel) * 2;
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		// The middle bar is drawn even when no adapter is set.
		canvas.drawRect(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mBarPaint);
		if (mAdapter == null)
			return;
		int count = mAdapter.getItemsCount();
		// ascent is negative. Half of -(ascent + descent) moves the baseline down so the text is
		// centred vertically on each row's y.
		float baseline = -(mItemPaint.ascent() + mItemPaint.descent()) / 2;
		for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
			int item = mCurrentItem + row;
			if (mIsCyclic)
				item = ((item % count) + count) % count;
			else if (item < 0 || item >= count)
				continue;
			// Rows move up by the leftover drag, so the text follows the finger between whole
			// steps.
			float y = centerY + row * mItemHeight - mScrollOffset + baseline;
			canvas.drawText(mAdapter.getItem(item), centerX, y, row == 0 ? mValuePaint : mItemPaint);
		}
		if (mLabel != null) {
			float x = centerX + mValuePaint.measureText(mAdapter.getItem(mCurrentItem)) / 2 + mItemHeight / 4;
			// mItemPaint is shared with the row text, so its alignment goes back to CENTER once
			// the label is drawn.
			mItemPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mLabel, x, centerY + baseline, mItemPaint);
			mItemPaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
