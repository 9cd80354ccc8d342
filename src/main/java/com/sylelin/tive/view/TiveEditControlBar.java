/*
 * Edit-mode bar with OK and cancel buttons that slides in and out from below its own position and
 * forwards button clicks to an OnTiveClickListener. setMode drives the slide. When hiding, the bar
 * listens to its own animation and turns invisible once it ends.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveEditControlBar extends LinearLayout implements
		View.OnClickListener, Animation.AnimationListener {

	public static final int MODE_SHOW = 1;
	public static final int MODE_HIDE = 2;

	private Context mContext = null;
	private OnTiveClickListener mListener = null;

	public TiveEditControlBar(Context context) {
		super(context, null);
	}

	/**
	 * Inflating constructor. It sets mContext and wires the buttons, and setMode also needs
	 * mContext to load the interpolator.
	 */
	public TiveEditControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener l) {
		mListener = l;
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_list_edit_control, this, true);

		TiveUtil.setViewWithClickListener(this, this,
				R.id.main_list_edit_button_ok);
		TiveUtil.setViewWithClickListener(this, this,
				R.id.main_list_edit_button_cancel);
	}

	@Override
	public void onClick(View view) {		
		if (mListener != null)
			mListener.onTiveClick(view.getId(), -1);
	}

	/**
	 * Offsets are fractions of the bar's own height over 200 ms. Showing moves from 1 (fully
	 * below) to 0 with deceleration, and hiding moves from 0 to 1 with acceleration.
	 */
	public void setMode(int mode) {
		int fromOffset, toOffset;
		int anim;

		if (mode == MODE_SHOW) {
			fromOffset = 1;
			toOffset = 0;
			anim = android.R.anim.decelerate_interpolator;
		} else {
			fromOffset = 0;
			toOffset = 1;
			anim = android.R.anim.accelerate_interpolator;
		}

		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0.0f, Animation.RELATIVE_TO_SELF, fromOffset,
				Animation.RELATIVE_TO_SELF, toOffset);

		animation.setDuration(200);
		animation.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				anim));

		// Only a hide attaches the listener, so onAnimationEnd makes the bar invisible after it
		// slides out, while a show leaves it visible.
		if (mode == MODE_HIDE)
			animation.setAnimationListener(this);

		startAnimation(animation);
		// Visibility is set in both modes so the hiding slide can be seen before onAnimationEnd
		// hides the bar.
		setVisibility(View.VISIBLE);
		setFocusableInTouchMode(true);
	}

	public void onAnimationEnd(Animation arg0) {
		setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation arg0) {
	}

	public void onAnimationStart(Animation arg0) {
	}
}
