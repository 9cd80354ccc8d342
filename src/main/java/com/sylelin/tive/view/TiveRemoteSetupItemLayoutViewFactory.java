/*
 * Chooses which row widget to build for a setup item. The method index picks an integer resource
 * array, and only method 3 (audio) has one. The entry at the item index then selects the widget: 1
 * builds a combo box, 2 builds a check box, and anything else, including a missing array or an
 * out-of-range index, falls back to the combo box.
 */
package com.sylelin.tive.view;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;

public class TiveRemoteSetupItemLayoutViewFactory {
	
	private Context	mContext = null;
	private int mMethodIndex = -1;
	private int mItemIndex = -1;
	private String mItemString = null;
	private TiveRemoteSetupItemValueProvider mItemValueProvider = null;
	
	public TiveRemoteSetupItemLayoutViewFactory(Context context, int methodIndex) {
		mContext = context;
		mMethodIndex = methodIndex;
	}
	
	public TiveRemoteSetupItemLayoutView createItemLayoutView(int itemIndex, String itemString, 
															  TiveRemoteSetupItemValueProvider itemValueProvider) {
		// These fields must be set before the switch because getLayoutIndex reads mItemIndex.
		mItemIndex = itemIndex;
		mItemString = itemString;
		mItemValueProvider = itemValueProvider;
		TiveRemoteSetupItemLayoutView itemLayoutView = null;

		switch (getLayoutIndex()) {
		case 1:
			itemLayoutView = new TiveRemoteSetupItemLayoutViewComboBox(mContext, mItemIndex, mItemString, mItemValueProvider);
			break;
		case 2:
			itemLayoutView = new TiveRemoteSetupItemLayoutViewCheckBox(mContext, mItemIndex, mItemString, mItemValueProvider);
			break;
		default:
			itemLayoutView = new TiveRemoteSetupItemLayoutViewComboBox(mContext, mItemIndex, mItemString, mItemValueProvider);
			break;
		}

		return itemLayoutView;
	}
	
	private int getLayoutIndex() {
		int[] array = null;
		
		switch(mMethodIndex) {
			case 1:
				array = null;
				break;
				
			case 2:
				array = null;
				break;
				
			case 3:	/* Audio */
				array = mContext.getResources().getIntArray(R.array.remote_setup_audio_layout_list);
				break;

			default:
				array = null;
				break;
		}
		// Returning 0 sends the caller to the combo box default; for example, an array of length 4
		// with item index 5 gives 0.
		if ( array == null ) {
			return 0;
		} else if ( array.length <= mItemIndex ) {
			return 0;
		} else {
			return array[mItemIndex];
		}
	}

}
