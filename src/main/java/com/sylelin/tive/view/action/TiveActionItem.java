package com.sylelin.tive.view.action;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An action item, displayed as menu with icon and text.
 */
public class TiveActionItem {
	
	/**
	 * -1 means no tag was set; it is copied onto the item view's tag by TiveQuickAction, so click
	 * listeners can tell items apart by it.
	 */
	private int mTagId = -1;
	
	/** Action icon */
	private Drawable mIcon = null;

	/** Action title */
	private String mTitle = null;

	/** On click listener */
	private View.OnClickListener mClickListener = null;

	/**
	 * Constructor
	 */
	public TiveActionItem() {
	}

	/**
	 * Constructor
	 */
	public TiveActionItem(int tag_id) {
		// Only the tag is set here; icon, title and listener stay null, and a null icon or title
		// hides that part of the item view.
		mTagId = tag_id;
	}

	/**
	 * Constructor
	 * 
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public TiveActionItem(Drawable icon) {
		mIcon = icon;
	}
	/**
	 * Set tag id
	 * 
	 * @param tag_id
	 *            tag id
	 */
	public void setTagId(int tag_id) {
		mTagId = tag_id;
	}

	/**
	 * Get tag id
	 */
	public int getTagId() {
		return mTagId;
	}


	/**
	 * Set action title
	 * 
	 * @param title
	 *            action title
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Get action title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Set action icon
	 * 
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	/**
	 * Get action icon
	 */
	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * Set on click listener
	 * 
	 * @param listener
	 *            on click listener {@link View.OnClickListener}
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		// A null listener leaves the item view without a click listener, though it is still made
		// clickable.
		mClickListener = listener;
	}

	/**
	 * Get on click listener
	 */
	public View.OnClickListener getListener() {
		return mClickListener;
	}

}
