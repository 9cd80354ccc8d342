/*
 * A tab cell: a LinearLayout with a background resource and one centered black TextView label. The
 * label comes either from a string resource id or from a literal string. setResource swaps the
 * background and skips the call when the id is unchanged.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabImageView extends LinearLayout {

	/**
	 * Mirrors the background id currently applied, so setResource can detect an unchanged id.
	 */
	private int mResId;
	private TextView mTextView;

	public TabImageView(Context context, int nameResId, int bgResid) {
		super(context);

		mResId = bgResid;
		setBackgroundResource(bgResid);

		mTextView = new TextView(context);
		mTextView.setText(nameResId);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(mTextView);

		// With matching weights of 1.0, sibling tabs in a horizontal LinearLayout parent share its
		// width equally; for example three tabs each get a third.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	public TabImageView(Context context, String title, int bgResid) {
		super(context);

		mResId = bgResid;
		setBackgroundResource(bgResid);

		mTextView = new TextView(context);
		mTextView.setText(title);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(mTextView);

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/**
	 * Setting the same id twice is a no-op; a different id is stored and applied as the new
	 * background.
	 */
	public void setResource(int resId) {
		if (mResId != resId) {
			mResId = resId;
			setBackgroundResource(resId);
		}
	}

}
