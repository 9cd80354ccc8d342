/*
 * Title bar that inflates a layout with left and right buttons and a title. It forwards button
 * clicks to an OnTiveNaviListener as NAVI_BUTTON_LEFT or NAVI_BUTTON_RIGHT rather than as view
 * ids. Callers set text and visibility through the setters and call release() when done, after
 * which no setter may be used.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveNaviListener;

public class TiveNavigationBar extends LinearLayout implements View.OnClickListener {

	public static final int NAVI_BUTTON_LEFT = 0x1;
	public static final int NAVI_BUTTON_RIGHT = 0x2;
	
	private Context mContext = null;
	private OnTiveNaviListener mListener = null;
	
	private Button mButtonLeft = null;
	private Button mButtonRight = null;
	private TextView mTextTitle = null;
	
	/**
	 * Inflates nothing and leaves the buttons null; the setters work only on bars built through
	 * the two-argument constructor, which layout inflation uses.
	 */
	public TiveNavigationBar(Context context) {
		super(context, null);
	}
	
	public TiveNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		initialize();
	}
	
	private void initialize() {
		LayoutInflater _inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_inflater.inflate(R.layout.navigationbar, this, true);
		
		mButtonLeft = (Button)findViewById(R.id.navi_button_left);
		mButtonRight = (Button)findViewById(R.id.navi_button_right);
		mTextTitle = (TextView)findViewById(R.id.navi_text_title);
		
		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		
	}
	
	/**
	 * button_id picks the left or right button, and any other value does nothing; a text id of 0
	 * or less keeps the current label, while the visibility is still applied.
	 */
	public void setButton(int button_id, int leftTextId, int visibility) {
		
		if(button_id == NAVI_BUTTON_LEFT) {
			if(leftTextId > 0)
				mButtonLeft.setText(leftTextId);
			
			mButtonLeft.setVisibility(visibility);
		}
		else if(button_id == NAVI_BUTTON_RIGHT) {
			if(leftTextId > 0)
				mButtonRight.setText(leftTextId);
			
			mButtonRight.setVisibility(visibility);;
		}
	}
	
	public void setButtonVisiblity(int button_id, int visibility) {
		if(button_id == NAVI_BUTTON_LEFT) {
			mButtonLeft.setVisibility(visibility);
		}
		else if(button_id == NAVI_BUTTON_RIGHT) {
			mButtonRight.setVisibility(visibility);
		}
	}
	
	/**
	 * A resource id of 0 or less leaves the title unchanged.
	 */
	public void setTitle(int textId) {
		if(textId > 0)
			mTextTitle.setText(textId);
	}
	
	public void setTitle(String title) {
		mTextTitle.setText(title);
	}
	
	public void setClickListener(OnTiveNaviListener listener) {
		mListener = listener;
	}
	
	public void release() {
		
		mContext = null;
		
		mButtonLeft = null;
		mButtonRight = null;
		mTextTitle = null;
		mListener = null;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that arrive before setClickListener or after release() are dropped.
		if(mListener == null)
			return;
		
		// The listener's return value does not change what happens next; it is called once per
		// click.
		int _id = v.getId();
		switch(_id) {
			case R.id.navi_button_left :
				if(mListener.onNaviButtonClick(NAVI_BUTTON_LEFT)) {
					return;
				}
				break;
				
			case R.id.navi_button_right :
				if(mListener.onNaviButtonClick(NAVI_BUTTON_RIGHT)) {
					return;
				}
				break;
		}
	}
}
