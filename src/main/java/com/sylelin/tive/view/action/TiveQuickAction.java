package com.sylelin.tive.view.action;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;

import java.util.ArrayList;

/**
 * QuickAction dialog, shows action list as icon and text.
*/
public class TiveQuickAction extends TivePopupWindow {
	
	/**
	 * Root of the inflated quickaction layout; both arrows, the scroll view and the track are
	 * looked up inside it.
	 */
	private final View mView;
	private final LayoutInflater mLayoutInflater;

	private final ImageView mArrowUp;
	private final ImageView mArrowDown;
	
	private HorizontalScrollView mHScrollView;
	
	private final Animation mTrackAnimation;

	private ViewGroup mTrack;
	private ArrayList<TiveActionItem> mActionList = new ArrayList<TiveActionItem>();

	private int mAnimationStyle;
	private int mListPosition;
	
	private boolean mIsAnimateTrack;

	protected int mArrowPos;
	
	/** Constant for arrow position */
	public static final int ARROW_POSITION_CENTER = 1;
	public static final int ARROW_POSITION_LEFT = 2;
	public static final int ARROW_POSITION_RIGHT = 3;

	/** Constant for animation style */
	public static final int ANIMATION_GROW_FROM_LEFT = 1;
	public static final int ANIMATION_GROW_FROM_RIGHT = 2;
	public static final int ANIMATION_GROW_FROM_CENTER = 3;
	public static final int ANIMATION_AUTO = 4;

	/**
	 * Constructor
	 * 
	 * @param context {@link Context}
	 */
	public TiveQuickAction(Context context) {
		super(context);

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so show() sets its layout params itself before measuring.
		mView = (ViewGroup) mLayoutInflater.inflate(R.layout.quickaction, null);
		mArrowDown = (ImageView) mView.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView) mView.findViewById(R.id.arrow_up);
		mHScrollView = (HorizontalScrollView) mView.findViewById(R.id.scroll);

		setContentView(mView);

		mTrackAnimation = AnimationUtils.loadAnimation(context, R.anim.rail);

		// Parabola peaking near t = 0.71: value 0.99 at t = 0, 1.2 at t = 0.71, and 0.86 at t = 1,
		// so the track overshoots and settles back.
		mTrackAnimation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				final float inner = (t * 1.55f) - 1.1f;

				return 1.2f - inner * inner;
			}
		});

		// Items are inserted from child index 1, so child 0 of this group stays ahead of them.
		mTrack = (ViewGroup) mView.findViewById(R.id.tracks);

		mAnimationStyle = ANIMATION_GROW_FROM_RIGHT;
		mIsAnimateTrack = true;
	}

	/**
	 * Enable/Disable animate track
	 * 
	 * @param animateTrack
	 *            Flag to animate track
	 */
	public void animateTrack(boolean animateTrack) {
		mIsAnimateTrack = animateTrack;
	}

	/**
	 * Set animation style
	 * 
	 * @param animationStyle
	 *            animation style, default is set to ANIMATION_GROW_FROM_RIGHT
	 */
	public void setAnimStyle (int animationStyle) {
		mAnimationStyle = animationStyle;
	}

	/**
	 * Add action item
	 * 
	 * @param action {@link TiveActionItem}
	 */
	public void addActionItem(TiveActionItem action) {
		mActionList.add(action);
	}
	
	/**
	 * Get number of action items
	 * 
	 * @return Number of action items
	 */
	public int size() {
		// mActionList is assigned at declaration and never reset, so the null branch cannot be
		// reached by the code in this class.
		return (mActionList == null) ? 0 : mActionList.size();
	}
	
	/**
	 * Set arrow pointer position (ARROW_POSITION_CENTER, ARROW_POSITION_LEFT or ARROW_POSITION_RIGHT)
	 */
	public void setArrowPos(int pos) {
		mArrowPos = pos;
	}

	/**
	 * Set list index
	 * 
	 * @param index List index
	 */
	public void setListIndex(int index) {
		mListPosition = index;
	}

	/**
	 * Get list index
	 */
	public int getListIndex() {
		return mListPosition;
	}
	
	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
	 */
	public void show(View anchor) {
		// preShow() runs before measuring so the window is set up before its size and position are
		// worked out.
		preShow();

		int xPos, yPos;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());

		// The measured size of mView decides where the popup goes, so params and measure must come
		// before reading it.
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = mView.getMeasuredWidth();
		int rootHeight = mView.getMeasuredHeight();

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		//horizontally center the popup on screen
		xPos = (screenWidth - rootWidth) / 2;

		// Try above the anchor first; fall back to below when the popup is taller than the space
		// above it.
		yPos = anchorRect.top - rootHeight;

		boolean onTop = true;

		// display on bottom
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		// Fixed pixel nudges toward the anchor: down 23 when above it, up 25 when below it.
		if(onTop){
			yPos+= 23;
		}
		else{
			yPos-= 25;
		}
		
		// Both arrows are measured by now, so showArrow can use their width.
		selectArrrowPos(onTop, screenWidth, anchorRect.left + anchor.getWidth() / 2);
		
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (mIsAnimateTrack) 
			mTrack.startAnimation(mTrackAnimation);
		
		// Resets any horizontal scroll left over from a previous showing.
		mHScrollView.scrollTo(0, 0);
	}
	
	/**
	 * Set animation style
	 * 
	 * @param screenWidth screen width
	 * @param requestedX distance from left edge
	 * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
	 *              and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// Left edge of the arrow if centered on requestedX; ANIMATION_AUTO compares it against the
		// screen quarters.
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		switch (mAnimationStyle) {
		case ANIMATION_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;

		case ANIMATION_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;

		case ANIMATION_GROW_FROM_CENTER:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;

		case ANIMATION_AUTO:
			// Example with screenWidth 480: arrowPos up to 120 grows from left, 121 to 359 from
			// center, 360 and beyond from right.
			if (arrowPos <= screenWidth / 4) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}

			break;
		}
	}

	/**
	 * Create action list
	 */
	public void createActionList() {
		// Call once after all items are added; each call appends views again without removing
		// older ones.
		View view;
		String title;
		Drawable icon;
		View.OnClickListener listener;
		int index = 1;

		for (int i = 0; i < mActionList.size(); i++) {
			int tag_id = mActionList.get(i).getTagId();
			title = mActionList.get(i).getTitle();
			icon = mActionList.get(i).getIcon();
			listener = mActionList.get(i).getListener();

			view = getActionItem(tag_id, title, icon, listener);

			view.setFocusable(true);
			view.setClickable(true);

			mTrack.addView(view, index);

			index++;
		}
	}

	/**
	 * Get action item {@link View}
	 * 
	 * @param tag_id Action item tag id
	 * @param title Action item title
	 * @param icon {@link Drawable} action item icon
	 * @param listener {@link View.OnClickListener} action item listener
	 * 
	 * @return action item {@link View}
	 */
	private View getActionItem(int tag_id, String title, Drawable icon, View.OnClickListener listener) {
		// Each item gets its own inflated view; hiding a null icon or title leaves only the other
		// part.
		LinearLayout container = (LinearLayout) mLayoutInflater.inflate(R.layout.action_item, null);

		ImageView image = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);

		container.setTag(tag_id);

		if (icon != null) {
			image.setImageDrawable(icon);
		} 
		else {
			image.setVisibility(View.GONE);
		}

		if (title != null) {
			text.setText(title);
		} 
		else {
			text.setVisibility(View.GONE);
		}

		if (listener != null) {
			container.setOnClickListener(listener);
		}

		return container;
	}
	
	/**
	 * Set which arrow is active (for up/down swapping)
	 * 
	 * @param whichArrow Arrow to display
	 * @param requestedX Distance from left screen
	 */
	protected void showArrow(int whichArrow, int requestedX) {				
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

		// Width comes from mArrowUp for both arrows, so the two are assumed to be the same width.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);
		
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
		
		// Centres the arrow on requestedX, e.g. requestedX 240 and arrowWidth 20 give a left
		// margin of 230.
		param.leftMargin = requestedX - (arrowWidth / 2);

		hideArrow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The arrow points at the anchor from the popup's side: the down arrow when the popup is above
	 * it, the up arrow when below. Left and right sit 70 px from the screen edges, otherwise at
	 * screen center.
	 */
	protected void selectArrrowPos(boolean onTop, int screenWidth, int x){
		if(mArrowPos == ARROW_POSITION_LEFT)
 			showArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, 70);
		else if(mArrowPos == ARROW_POSITION_RIGHT)
			showArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, screenWidth - 70);
		else
			showArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, screenWidth / 2);
	}
	
}
