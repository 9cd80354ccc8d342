/*
 * Setup row that shows a label and the current value's name next to a button. A click opens a
 * TiveSpinner listing the cached value strings, with the provider's current position preselected.
 * When an entry is picked, onSelectedItem hands its position to the provider with setIndex. The
 * value text is then refreshed from the provider.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;

public class TiveRemoteSetupItemLayoutViewComboBox extends TiveRemoteSetupItemLayoutView
															implements View.OnClickListener, OnTiveSpinnerListener {

	private TextView mItemTextView = null;
	private TextView mValueTextView = null;
	private Button	 mComboBtn = null;
	
	public TiveRemoteSetupItemLayoutViewComboBox(Context context, int itemIndex, String itemString, 
												 TiveRemoteSetupItemValueProvider itemValueProvider) {
		super(context, itemIndex, itemString, itemValueProvider);
		initLayout();
	}

	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_remote_setup_item_combo_box, this, true);
		
		/* RelativeLayout */
		mLayout = (RelativeLayout) findViewById(R.id.remote_setup_item_combo_box_layout);
		
		/* TextView */
		mItemTextView = (TextView) findViewById(R.id.remote_setup_item_combo_box_item);
		mValueTextView = (TextView) findViewById(R.id.remote_setup_item_combo_box_value);
		
		/* Button */
		mComboBtn = (Button) findViewById(R.id.remote_setup_item_combo_box_btn);
		TiveUtil.setViewWithClickListener(mComboBtn, this, R.id.remote_setup_item_combo_box_btn);	
		
		/* Text setting */
		mItemTextView.setText(mItemString);
		mValueTextView.setText(mItemValueProvider.getName());
	}

	@Override
	public void onClick(View v) {
		// This row is passed as the listener, so the selection comes back through onSelectedItem.
		TiveSpinner spinner = new TiveSpinner(mContext, this, 1);
		spinner.setItems(mStringArrayItemValue, mItemValueProvider.getPosition());
		spinner.show();
	}

	@Override
	public boolean onSelectedItem(int spinnerId, int position) {
		mItemValueProvider.setIndex(position);
		// The text is re-read from the provider, not the array, so it shows whatever name the
		// provider now reports.
		mValueTextView.setText(mItemValueProvider.getName());
		return false;
	}
	
}
