/*
 * Base for one row of a remote setup list. The constructor stores the row's item index, its label
 * and its value provider, and caches the provider's string array. Subclasses must inflate their
 * layout and assign mLayout in initLayout, which they call from their own constructors. setTail
 * restyles the row's background, and getItemValue reports the provider's index only when asked
 * about this row's item index.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;

public abstract class TiveRemoteSetupItemLayoutView extends LinearLayout {

	protected Context mContext = null;
	protected RelativeLayout mLayout = null;
	private int mItemIndex = 0;

	protected String mItemString = null;
	protected TiveRemoteSetupItemValueProvider mItemValueProvider = null;
	protected String[] mStringArrayItemValue = null;

	public TiveRemoteSetupItemLayoutView(Context context, int itemIndex, String itemString, TiveRemoteSetupItemValueProvider itemValueProvider) {
		super(context);
		mContext = context;
		mItemIndex = itemIndex;
		mItemString = itemString;
		mItemValueProvider = itemValueProvider;
		mStringArrayItemValue = mItemValueProvider.getArray();
	}

	protected abstract void initLayout();
	
	public void setTail() {
		// Setting a background resource can replace the view's padding with the drawable's, so the
		// padding is saved here and restored afterwards.
		int bottom = mLayout.getPaddingBottom();
		int left = mLayout.getPaddingLeft();
		int right = mLayout.getPaddingRight();
		int top = mLayout.getPaddingTop();
		mLayout.setBackgroundResource(R.drawable.selector_list_3);
		mLayout.setPadding(left, top, right, bottom);
	}

	/**
	 * Returns -1 for any other item index, so a caller can ask every row with one index and keep
	 * the single non-negative answer.
	 */
	public int getItemValue(int itemIndex) {
		int itemValue = -1;
		if (itemIndex == mItemIndex) {
			itemValue = mItemValueProvider.getIndex();
		}
		return itemValue;
	}
}
