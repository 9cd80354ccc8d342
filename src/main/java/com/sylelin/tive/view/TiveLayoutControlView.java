/*
 * A bar of layout viewer buttons that forwards back, fullscreen and change-view clicks to
 * OnTiveClickListener with the button's id. Only the constructor that takes attributes inflates
 * the bar and wires the buttons. setButtonText relabels any button inside the bar.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;

public class TiveLayoutControlView extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	private OnTiveClickListener mClickListener = null;
	
	/**
	 * Builds nothing: no layout is inflated and mContext stays null.
	 */
	public TiveLayoutControlView(Context context) {
		super(context, null);
	}

	public TiveLayoutControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_layout_controller, this, true);
		findViewById(R.id.layout_viewer_btn_back).setOnClickListener(this);
		findViewById(R.id.layout_viewer_btn_fullscreen).setOnClickListener(this);
		findViewById(R.id.layout_viewer_btn_changeview).setOnClickListener(this);
		// Back and fullscreen keep their listeners but are GONE and take no space, so only
		// change-view shows at first.
		findViewById(R.id.layout_viewer_btn_back).setVisibility(View.GONE);
		findViewById(R.id.layout_viewer_btn_fullscreen).setVisibility(View.GONE);
	}
	
    public void setOnTiveClickListener(OnTiveClickListener listener) {
    	mClickListener = listener;
    }
	
	@Override
	public void onClick(View view) {
		if (mClickListener == null) {
			return;
		}
		
		switch (view.getId()) {
			case R.id.layout_viewer_btn_back:
			case R.id.layout_viewer_btn_fullscreen:
			case R.id.layout_viewer_btn_changeview:
				// Every forwarded click carries -1 as its second argument.
				mClickListener.onTiveClick(view.getId(), -1);
				break;
		}
	}
	
	public void setButtonText(int id, String text) {
		// An id not found in this layout is ignored; the id must belong to a Button.
		Button button = (Button)findViewById(id);
		if (button != null) {
			button.setText(text);
		}		
	}
}
