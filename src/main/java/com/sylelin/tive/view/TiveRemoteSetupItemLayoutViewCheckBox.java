/*
 * Setup row that shows an on/off check image. The image's Boolean tag and its background track the
 * state. initLayout sets the starting state from the provider's position, where 0 is off and 1 is
 * on. Each click flips the tag and background and writes 0 or 1 back into the provider with
 * setIndex.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;

public class TiveRemoteSetupItemLayoutViewCheckBox extends TiveRemoteSetupItemLayoutView implements View.OnClickListener {

	private TextView mItemTextView = null;
	private ImageView mValueImageView = null;

	public TiveRemoteSetupItemLayoutViewCheckBox(Context context, int itemIndex, String itemString, TiveRemoteSetupItemValueProvider itemValueProvider) {
		super(context, itemIndex, itemString, itemValueProvider);
		initLayout();
	}

	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_remote_setup_item_check_box, this, true);

		/* RelativeLayout */
		mLayout = (RelativeLayout) findViewById(R.id.remote_setup_item_check_box_layout);

		/* TextView */
		mItemTextView = (TextView) findViewById(R.id.remote_setup_item_check_box_item);

		/* ImageView */
		mValueImageView = (ImageView) findViewById(R.id.remote_setup_item_check_box_btn);
		// Clicks are taken on the check image itself, and onClick reads the state from that view's
		// tag.
		TiveUtil.setViewWithClickListener(mValueImageView, this, R.id.remote_setup_item_check_box_btn);

		/* TEXT */
		mItemTextView.setText(mItemString);
		TiveLog.print("Current: " + mItemValueProvider.getName());
		TiveLog.print("Current: " + mItemValueProvider.getPosition());

		/* ImageView state */
		setCurrentValueImageView();
	}

	@Override
	public void onClick(View v) {

		// The tag was set by setCurrentValueImageView or by the previous click and holds the state
		// before this click.
		boolean isOn = (Boolean) v.getTag();

		TiveLog.print("check btn: isOn: " + isOn);

		if (isOn) {
			mValueImageView.setBackgroundResource(R.drawable.check_nor);
			mValueImageView.setTag(false);
			// Provider index 0 means off and 1 means on, matching the positions read in
			// setCurrentValueImageView.
			mItemValueProvider.setIndex(0);
		} else {
			mValueImageView.setBackgroundResource(R.drawable.check);
			mValueImageView.setTag(true);
			mItemValueProvider.setIndex(1);
		}
	}

	private void setCurrentValueImageView() {
		// Position 0 shows check_nor with tag false; position 1 shows check with tag true.
		int stateOnOFF = mItemValueProvider.getPosition();
		if (stateOnOFF == 0) {
			/* OFF */
			mValueImageView.setBackgroundResource(R.drawable.check_nor);
			mValueImageView.setTag(false);
		} else if (stateOnOFF == 1) {
			/* ON */
			mValueImageView.setBackgroundResource(R.drawable.check);
			mValueImageView.setTag(true);
		}
	}

}
