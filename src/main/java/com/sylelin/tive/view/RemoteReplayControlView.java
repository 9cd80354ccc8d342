/*
 * Builds a remote replay control bar: it inflates its layout, wires the back and search buttons,
 * hides the clip, snap and nine playback buttons, then shows and wires each one only when its
 * TiveBranding flag is on. Each click is forwarded to the OnTiveClickListener as the view id with
 * -1, so the listener decides what every button does. Callers then update the bar through setPlay,
 * setAbilityControl, setVisibilityControl and setParentOrientation. The latter three address
 * playback buttons by number from 9 for goto-first down to 1 for goto-last, with 5 for play/pause.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class RemoteReplayControlView extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	private OnTiveClickListener mListener = null;	
	private Button mButtonPlay = null;

    /**
     * Extra gate for the goto-first and goto-last buttons; each of those also needs its own
     * branding flag.
     */
    private boolean	mEnableGotoFL = true;

	/**
	 * Builds an empty view: mContext stays null and initialize is not run, so no child buttons
	 * exist and mButtonPlay stays null; the other public methods need the two-argument
	 * constructor.
	 */
	public RemoteReplayControlView(Context context) {
		super(context, null);
	}
	
	public RemoteReplayControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	private void initialize() {
		// When the branding's distribution index is 2, goto-first and goto-last stay hidden
		// whatever their own flags say.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			mEnableGotoFL = false;
		}
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.remote_replay_control, this, true);

		// Back and search are always shown and wired, independent of branding.
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_button_back);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_func_button_search);
		// Everything optional is set GONE first so it takes no space, and the blocks below bring
		// back only what branding enables.
		findViewById(R.id.remote_replay_func_button_clip).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_func_button_snap).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_goto_first).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_fast_backward_play).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_backward_play).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_backward_step).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_play_and_pause).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_forward_step).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_forward_play).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_fast_forward_play).setVisibility(View.GONE);
		findViewById(R.id.remote_replay_btn_goto_last).setVisibility(View.GONE);

		// Each block below follows one pattern: a flag check makes the button visible and
		// registers this view as its click listener, so a button left hidden also never reports
		// clicks.
		if (TiveBranding.getInstance().GetEnableRemoteReplayClip()) {
			Button control_btn;
			TiveLog.print("[RRCV] (initialize #) TIVE_FUNC_RP_CLIP On");
			control_btn = (Button) findViewById(R.id.remote_replay_func_button_clip);
			control_btn.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_func_button_clip);
		}

		if (TiveBranding.getInstance().GetEnableRemoteReplaySnap()) {
			Button control_btn;
			TiveLog.print("[RRCV] (initialize #) TIVE_FUNC_RP_SNAP On");
			control_btn = (Button) findViewById(R.id.remote_replay_func_button_snap);
			control_btn.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_func_button_snap);
		}

		// Requires both the goto-first flag and mEnableGotoFL.
		if (TiveBranding.getInstance().GetEnableGF() && mEnableGotoFL) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_goto_first);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_goto_first);
		}
		
		if (TiveBranding.getInstance().GetEnableRW()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_fast_backward_play);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_fast_backward_play);
		}
		
		if (TiveBranding.getInstance().GetEnableRPLAY()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_backward_play);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_backward_play);
		}
		
		if (TiveBranding.getInstance().GetEnableRSTEP()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_backward_step);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_backward_step);
		}
			
		if (TiveBranding.getInstance().GetEnablePAUSE()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_play_and_pause);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_play_and_pause);
		}
		
		if (TiveBranding.getInstance().GetEnableSTEP()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_forward_step);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_forward_step);
		}
		
		if (TiveBranding.getInstance().GetEnablePLAY()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_forward_play);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_forward_play);
		}
		
		if (TiveBranding.getInstance().GetEnableFF()) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_fast_forward_play);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_fast_forward_play);
		}
		
		// Like goto-first, goto-last requires both its flag and mEnableGotoFL.
		if (TiveBranding.getInstance().GetEnableGL() && mEnableGotoFL) {
			Button chk_button;
			chk_button = (Button) findViewById(R.id.remote_replay_btn_goto_last);
			chk_button.setVisibility(View.VISIBLE);
			TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_goto_last);
		}		

		// The helper is called again here only to keep the play/pause button for setPlay; it does
		// not change visibility, so the button stays hidden when its PAUSE flag is off.
		mButtonPlay = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_btn_play_and_pause);
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onClick(View view) {
		// Without a listener clicks are ignored; the -1 second argument is the same value the
		// sign-up view sends.
		if (mListener != null) {
			mListener.onTiveClick(view.getId(), -1);
		}
	}
	
	/**
	 * Chooses one of two play/pause backgrounds by isPlaying; needs initialize to have run, since
	 * mButtonPlay is set only there.
	 */
	public void setPlay(boolean isPlaying) {
		if (isPlaying) {
			mButtonPlay.setBackgroundResource(R.drawable.bgm_btn08_xml);
		} else {
			mButtonPlay.setBackgroundResource(R.drawable.bgm_btn11_xml);
		}		
	}
	
	/**
	 * Switches the background of the button that belongs to the given command.
	 */
	public void setAbilityControl(int control_command, boolean Ability) {
		// Maps a command number to its button and picks the _d drawable when Ability is true, the
		// _e drawable when false; for example setAbilityControl(5, true) gives play/pause
		// p_ps_b_d. Numbers outside 1 to 9 hit the default and change nothing.
		switch (control_command) {

			case 9:
				// Declared in the first case but scoped to the whole switch block, so the cases
				// below it in the text reuse it without redeclaring; it must stay above them.
				Button	control_btn;
				control_btn = (Button) findViewById(R.id.remote_replay_btn_goto_first);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_gf_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_gf_b_e);
				break;

			case 8:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_fast_backward_play);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_fb_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_fb_b_e);
			    break;
			    
			case 7:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_backward_play);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_bw_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_bw_b_e);
			    break;
			    
			case 6:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_backward_step);
			    break;
			    
			case 5:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_play_and_pause);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_ps_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_ps_b_e);
			    break;
			    
			case 4:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_forward_step);
			    break;
			    
			case 3:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_forward_play);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_fw_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_fw_b_e);
			    break;
			    
			case 2:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_fast_forward_play);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_ff_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_ff_b_e);
			    break;
			    
			case 1:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_goto_last);
				if(Ability)control_btn.setBackgroundResource(R.drawable.p_gl_b_d);
			    else		control_btn.setBackgroundResource(R.drawable.p_gl_b_e);
			    break;

		    default:
		    	break;
		}
	}

	/**
	 * Only commands 9 and 1, goto-first and goto-last, apply visibility, a View constant such as
	 * VISIBLE or GONE. This can show those buttons even when branding hid them in initialize, and
	 * a button hidden there also had no click listener registered.
	 */
	public void setVisibilityControl(int control_command, int visibility) {
		Button	control_btn;

		switch (control_command) {
			case 9:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_goto_first);
				control_btn.setVisibility(visibility);
				break;

			case 8:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_fast_backward_play);
			    break;

			case 7:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_backward_play);
				break;

			case 6:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_backward_step);
				break;

			case 5:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_play_and_pause);
			    break;

			case 4:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_forward_step);
			    break;

			case 3:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_forward_play);
				break;

			case 2:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_fast_forward_play);
				break;

			case 1:
				control_btn = (Button) findViewById(R.id.remote_replay_btn_goto_last);
				control_btn.setVisibility(visibility);
				break;

			default:
				break;
		}
	}

	/**
	 * Rearranges the three bottom groups of controls for the given Configuration orientation;
	 * values other than landscape or portrait leave the layout as it is.
	 */
	public void setParentOrientation(int orientation) {
		View left = findViewById(R.id.remote_replay_controller_bottom_left);
		View right = findViewById(R.id.remote_replay_controller_bottom_right);
		View center = findViewById(R.id.remote_replay_controller_bottom_center);

		// New params are built on each call so earlier rules never carry over; the groups must sit
		// inside a RelativeLayout for these params to apply.
		RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paramsCenter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape puts the groups in one row: center is centred horizontally, with left to
			// its left and right to its right.
			paramsCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			paramsLeft.addRule(RelativeLayout.LEFT_OF, R.id.remote_replay_controller_bottom_center);
			paramsRight.addRule(RelativeLayout.RIGHT_OF, R.id.remote_replay_controller_bottom_center);
			
			center.setLayoutParams(paramsCenter);
			left.setLayoutParams(paramsLeft);
			right.setLayoutParams(paramsRight);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait hangs left and right off the dummy view and moves center to a second row
			// below the left group, centred horizontally.
			paramsLeft.addRule(RelativeLayout.LEFT_OF, R.id.remote_replay_controller_bottom_dummy);
			paramsRight.addRule(RelativeLayout.RIGHT_OF, R.id.remote_replay_controller_bottom_dummy);
			paramsCenter.addRule(RelativeLayout.BELOW, R.id.remote_replay_controller_bottom_left);
			paramsCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			left.setLayoutParams(paramsLeft);
			right.setLayoutParams(paramsRight);
			center.setLayoutParams(paramsCenter);
		}
	}
}
