/*
 * Shows one stream setting as a name, its current value and a drop-down button. init builds a
 * value provider for the device, stream and setup index and fills both labels from it. A click on
 * the button opens a TiveSpinner with the provider's choices, starting at the provider's current
 * position. The chosen position is written back to the provider and the value label is refreshed.
 * The parent list reads the chosen value back through getSetupValue. The provider stays null until
 * init succeeds, so clicks and getSetupValue depend on a successful init.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderStream;

/**
 * 목적		: Stream 설정 Layout화면 중 List 아이템 항목
 * 사용 클래스 	: TiveViewLayoutStreamSetupList.java
 *
 */
public class TiveViewLayoutStreamSetupListRow  extends LinearLayout
									implements View.OnClickListener, OnTiveSpinnerListener {
	/**
	 * The node type picks the row background: NODE_TYPE_TAIL is for the last row, and any other
	 * value uses the ordinary list background.
	 */
	public final static int NODE_TYPE_NONE = 0;
	public final static int NODE_TYPE_TAIL = 1;
	
	private Context					mContext					= null;
	private TiveData 				mTiveData 					= null;
	private String 					mDeviceIndex	= null;
	private int						mNumStrem			= 0;
	private int						mSetupIndex			= 0;
	
	// class values
	private LinearLayout								mLayout				= null;
	private TextView									mTextViewListName	= null;
	private TextView									mTextViewListValue	= null;
	private Button									mBtnListValue		= null;
	
	/**
	 * Because a new row starts as NONE, calling setNodeType(NODE_TYPE_NONE) on it returns early
	 * and keeps the background from the inflated layout.
	 */
	private int										mNodeType			= NODE_TYPE_NONE;
	TiveRemoteSetupItemValueProvider						provider		= null;
	/**
	 * Choices for the spinner, read once in init and reused on every click.
	 */
	private String[]								mStringArraySpinnerItems = null;
	
	public TiveViewLayoutStreamSetupListRow(Context context) {
		super(context);
		mContext = context;
		
		initLayout();
	}

	private void initLayout() {
		String					inflater	= Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater 			li			= (LayoutInflater)mContext.getSystemService(inflater);
		li.inflate(R.layout.tive_remote_setup_stream_tap_list_row, this, true);
		
		mLayout				= (LinearLayout)findViewById(R.id.stream_setup_list_row_layout);
		mTextViewListName	= (TextView)findViewById(R.id.stream_setup_row_text_name);
		mTextViewListValue	= (TextView)findViewById(R.id.stream_setup_row_text_value);
		mBtnListValue		= (Button)findViewById(R.id.stream_setup_row_btn_down);
		
		TiveUtil.setViewWithClickListener(mBtnListValue, this, R.id.stream_setup_row_btn_down);
	}
	
	private void setLayoutBackgroundResource(int resId) {
		Drawable	drawable	= mContext.getResources().getDrawable(resId);
		Rect		rect		= new Rect();
		
		drawable.getPadding(rect);
		
		// The padding is zeroed after the background is set, because setting a background resource
		// can apply the drawable's own padding to the view.
		mLayout.setBackgroundResource(resId);
		mLayout.setPadding(0, 0, 0, 0);
	}
	
	public boolean init(String deviceIndex, int numStream, int setupIndex, String name, TiveData in_data) {
		mTiveData = in_data;
		mDeviceIndex = deviceIndex;
		mNumStrem = numStream;
		mSetupIndex = setupIndex;
		
		provider = new TiveRemoteSetupItemValueProviderStream(mContext, mDeviceIndex, mNumStrem, mSetupIndex, mTiveData);
		
		// On failure the provider is cleared and neither label is set.
		if (false == provider.loadData()) {
			provider = null;
			return false;
		}
		
		mStringArraySpinnerItems = provider.getArray();
		
		mTextViewListName.setText(name);
		mTextViewListValue.setText(provider.getName());
		
		return true;
	}
	
	public void setNodeType(int nodeType) {
		// Returning early when the type is unchanged avoids reloading the same background.
		if (mNodeType == nodeType)
			return;
			
		mNodeType = nodeType;
		
		if (NODE_TYPE_TAIL == mNodeType) {
			setLayoutBackgroundResource(R.drawable.selector_list_3);
		}
		else {
			setLayoutBackgroundResource(R.drawable.selector_list_2);
		}
	}
	
	public int getSetupValue(int setupIndex) {
		// -1 means the setting does not belong to this row; the parent list relies on this value
		// to keep looking.
		return (setupIndex == mSetupIndex) ? provider.getIndex() : -1;
	}
	
	// View.OnClickListener method.
	@Override
	public void onClick(View v) {
		// This row is passed in as the listener, so the selection comes back to onSelectedItem;
		// the spinner id is not checked there.
		TiveSpinner	spinner	= new TiveSpinner(mContext, this, 1);
		spinner.setItems(mStringArraySpinnerItems, provider.getPosition());
		spinner.show();
	}
	
	
	// OnTiveSpinnerListener method.
	@Override
	public boolean onSelectedItem(int spinnerId, int position) {
		// The spinner position is stored in the provider, and the label then shows the name the
		// provider reports for it.
		provider.setIndex(position);
		mTextViewListValue.setText(provider.getName());
		
		return false;
	}


}
