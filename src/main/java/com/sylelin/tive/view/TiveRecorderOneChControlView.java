/*
 * A control overlay for a single recorder channel. It inflates its own layout and wires up the
 * buttons, a slide bar and a joystick. setInitWithSet stores the device identity and channel, then
 * reveals the speaker, mic and PTZ controls according to native capability queries on jniRTSP.
 * Toggle buttons flip boolean flags, swap their backgrounds through setAbilityControl and report
 * the button id plus a status code to the OnTiveClickListener. Slide and joystick gestures become
 * SetControlPTZ calls that carry the stored identity, so setInitWithSet should run before any
 * gesture reaches the device.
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
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

/**
 * Only the XML-inflation constructor exists, and it inflates the children at once, so every
 * findViewById below can rely on the layout being present.
 */
public class TiveRecorderOneChControlView extends LinearLayout {
	private Context					mContext				= null;

	private TiveSlideBar 			mSlideBar 				= null;
	private TiveJoystick 			mJoystick 				= null;
	private OnTiveClickListener		mListener				= null;

	/**
	 * Toggle state for four buttons, all starting false; false selects the "_e" background and
	 * true the "button_" background in setAbilityControl.
	 */
	private boolean					mStatusView				= false;
	private boolean					mSpeakerView			= false;
	private boolean					mFreezeView				= false;
	private boolean					mMicView				= false;

	/**
	 * Device identity filled in by setInitWithSet and passed unchanged to every native query and
	 * PTZ command; mDeviceChannel starts at 1 and setChannelText can also change it.
	 */
	private int						mBrand					= 0;
	private int						mModelType				= 0;
	private int						mModel					= 0;
	private int						mMediaType				= 0;
	private int						mDeviceChannel			= 1;

	/**
	 * True once a nonzero slide command has been sent, so a later zero value triggers exactly one
	 * stop instead of being ignored.
	 */
	private boolean					mIsSlideMoving			= false;
	/**
	 * Last joystick coordinates, kept so repeated events at the same point are dropped before any
	 * direction work.
	 */
	private int						mMovedX					= 0;
	private int						mMovedY					= 0;
	/**
	 * Last joystick direction sent; -1 means none, so after stopJoystick the next valid direction
	 * is always sent again.
	 */
	private int						mDirection				= -1;

	private TextView				mChannelTextView		= null;

	public TiveRecorderOneChControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	/**
	 * Controls are only ever made visible here, never hidden, so a later call for a device lacking
	 * audio leaves a speaker button shown by an earlier call visible.
	 */
	public void setInitWithSet(int brand, int modelType, int model, int mediaType, int channel) {
		mBrand 			= brand;
		mModelType 		= modelType;
		mModel 			= model;
		mMediaType 		= mediaType;
		mDeviceChannel	= channel;
		
		if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAudio(0, mBrand, mModelType, mModel, mMediaType)))
			setVisibilityControl(R.id.recorder_one_ch_control_btn_speaker, View.VISIBLE);

		if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableMic(0, mBrand, mModelType, mModel, mMediaType)))
			setVisibilityControl(R.id.recorder_one_ch_control_btn_mic, View.VISIBLE);

		if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZ(0, mBrand, mModelType, mModel, mMediaType))) {
			mJoystick.setVisibility(View.VISIBLE);
			mSlideBar.setVisibility(View.VISIBLE);
		}

		setChannelText(mDeviceChannel);
		
		// The status button ends up GONE after every call, whatever the capability queries
		// returned.
		setVisibilityControl(R.id.recorder_one_ch_control_btn_status, View.GONE);
	}
	
	public boolean isFreezing() {
		return mFreezeView;
	}
	
	/**
	 * Builds the label from the number, e.g. 3 gives "3 CH"; it also overwrites mDeviceChannel, so
	 * later PTZ commands target the new channel.
	 */
	public void setChannelText(final int channel) {
		mDeviceChannel = channel ;
		
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toString(mDeviceChannel));
		sb.append(" ").append("CH");
		
		mChannelTextView.setText(sb);
	}
	
	/**
	 * Resets the flag and background without notifying the listener; the next speaker click then
	 * toggles from false back to true.
	 */
	public void offAbilityAudio() {
		mSpeakerView = false;
		setAbilityControl(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView);
	}
	
	public void offAbilityMic() {
		mMicView = false;
		setAbilityControl(R.id.recorder_one_ch_control_btn_mic, mMicView);
	}

	/**
	 * Looks the button up on each call; ids other than the seven listed, such as layer_pre or
	 * layer_next, only produce a log line.
	 */
	private void setVisibilityControl(int viewer_control_id, int visibility) {
		Button control_btn = null;
		
		switch (viewer_control_id) {
			case R.id.recorder_one_ch_control_btn_back:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_back);
				control_btn.setVisibility(visibility);
				
				break;
			case R.id.recorder_one_ch_control_btn_freeze:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_freeze);
				control_btn.setVisibility(visibility);
				
				break;
			case R.id.recorder_one_ch_control_btn_status:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_status);
				control_btn.setVisibility(visibility);
				
				break;
			case R.id.recorder_one_ch_control_btn_speaker:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_speaker);
				control_btn.setVisibility(visibility);
				
				break;
			case R.id.recorder_one_ch_control_btn_mic:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_mic);
				control_btn.setVisibility(visibility);
				
				break;
			case R.id.recorder_one_ch_control_btn_snap:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_snap);
				control_btn.setVisibility(visibility);
				
				break;
			case R.id.recorder_one_ch_control_btn_screen:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_screen);
				control_btn.setVisibility(visibility);
				
				break;
			default:
				TiveLog.print("setVisibilityControl: default!!!!");

				break;
		}
	}

	/**
	 * Only status, freeze, speaker and mic have two backgrounds; any other id, such as back, snap
	 * or screen, just logs.
	 */
	private void setAbilityControl(int viewer_control_id, boolean Ability) {
		Button control_btn = null;
		
		switch (viewer_control_id) {
			case R.id.recorder_one_ch_control_btn_status:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_status);
				if (Ability)
					control_btn.setBackgroundResource(R.drawable.button_status);
				else
					control_btn.setBackgroundResource(R.drawable.status_e);
				
				break;
			case R.id.recorder_one_ch_control_btn_freeze:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_freeze);
				if (Ability)
					control_btn.setBackgroundResource(R.drawable.button_freeze);
				else
					control_btn.setBackgroundResource(R.drawable.freeze_e);
				
				break;
			case R.id.recorder_one_ch_control_btn_speaker:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_speaker);
				if (Ability)
					control_btn.setBackgroundResource(R.drawable.button_speaker);
				else
					control_btn.setBackgroundResource(R.drawable.speaker_e);
				
				break;
			case R.id.recorder_one_ch_control_btn_mic:
				control_btn = (Button) findViewById(R.id.recorder_one_ch_control_btn_mic);
				if (Ability)
					control_btn.setBackgroundResource(R.drawable.button_mic);
				else
					control_btn.setBackgroundResource(R.drawable.mic_e);
				
				break;
			default:
				TiveLog.print("setAbilityControl: default!!!!");

				break;
		}
	}

	/**
	 * The flag is cleared before code 9 is sent, so the next nonzero slide value starts a fresh
	 * movement.
	 */
	private void stopSlide() {
		mIsSlideMoving = false;
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 9, 0, 0, mDeviceChannel);
	}

	private void stopJoystick() {
		// Sends direction 0 with the second parameter 0, issued twice back to back just like the
		// move commands in OnJoystickMoved.
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 0, 0, 0, mDeviceChannel);
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 0, 0, 0, mDeviceChannel);
		mDirection = -1;
	}

	private OnTiveSlideBarListener mOnTiveSlideBarListener = new OnTiveSlideBarListener() {
		@Override
		public void OnSlideReturnedToCenter() {
			stopSlide();
		}

		@Override
		public void OnSlideReleased() {
			stopSlide();
		}

		@Override
		public void OnSlideMoved(int value) {
			// Zero while moving stops once; zero while idle is ignored; any nonzero value resends.
			// Example: values 0, -3, -5, 0 give nothing, code 10, code 10 again, then stop with
			// code 9.
			if (mIsSlideMoving) {
				if (value == 0) {
					stopSlide();

					return;
				}
			} else {
				if (value == 0)
					return;
			}

			mIsSlideMoving = true;
			if (value < 0)
				jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 10, 0, 0, mDeviceChannel);
			else if (value > 0)
				jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, 11, 0, 0, mDeviceChannel);
		}
	};

	private OnTiveJoystickListener mOnTiveJoystickListener = new OnTiveJoystickListener() {
		@Override
		public void OnJoystickReturnedToCenter() {
			stopJoystick();
		}

		@Override
		public void OnJoystickReleased() {
			stopJoystick();
		}

		@Override
		public void OnJoystickMoved(int x, int y) {
			// A pointer id of -1 means no touch is being tracked, so stray move events are
			// ignored.
			if (mJoystick.getPointerId() == -1)
				return;

			if ((mMovedX == x) && (mMovedY == y))
				return;

			mMovedX = x;
			mMovedY = y;

			// A negative direction is dropped, and so is a repeat of the last one. Example:
			// directions 2, 2, 5 send commands only for 2 and then 5.
			int direction = mJoystick.getDirection(mMovedX, mMovedY);

			if ((mDirection == direction) || (direction < 0))
				return;

			mDirection = direction;
			// The second parameter is 1 here, where stopJoystick sends 0.
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, mDirection, 1, 0, mDeviceChannel);
			jniRTSP.getInstance().SetControlPTZ(0, mBrand, mModelType, mModel, mMediaType, mDirection, 1, 0, mDeviceChannel);
		}
	};

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Stays 0 for non-toggle buttons; for toggles it is Tive.SUCCEEDED applied to the
			// flag's new value.
			int ae = 0;			// SUCCEEDED or FAILED
			
			int id = view.getId();
			
			switch (id) {
				case R.id.recorder_one_ch_control_btn_status:
					// The flag is flipped before the background update so the drawable and the
					// reported code both reflect the new state.
					mStatusView = !mStatusView;
					setAbilityControl(R.id.recorder_one_ch_control_btn_status, mStatusView);
					ae = Tive.SUCCEEDED(mStatusView);
					
					break;
				case R.id.recorder_one_ch_control_btn_speaker:
					mSpeakerView = !mSpeakerView;
					setAbilityControl(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView);
					ae = Tive.SUCCEEDED(mSpeakerView);
					
					break;
				case R.id.recorder_one_ch_control_btn_freeze:
					mFreezeView = !mFreezeView;
					setAbilityControl(R.id.recorder_one_ch_control_btn_freeze, mFreezeView);
					ae = Tive.SUCCEEDED(mFreezeView);
					
					break;
				case R.id.recorder_one_ch_control_btn_mic:
					mMicView = !mMicView;
					setAbilityControl(R.id.recorder_one_ch_control_btn_mic, mMicView);
					ae = Tive.SUCCEEDED(mMicView);
					
					break;
				default:	// back, layer_pre, layer_next, snap, screen...
					
					break;
			}

			// Every click is forwarded, including back, snap, screen and the layer buttons; with
			// no listener set, clicks only change local state.
			if (mListener != null)
				mListener.onTiveClick(id, ae);
		}
	};

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come before the lookups below, which would otherwise find nothing.
		inflater.inflate(R.layout.recorder_one_ch_control, this, true);

		mSlideBar = (TiveSlideBar) findViewById(R.id.recorder_one_ch_control_slidebar);
		mSlideBar.setOnTiveSlideBarListener(mOnTiveSlideBarListener);
		// PTZ controls use INVISIBLE rather than GONE, so they keep their space in the layout
		// until setInitWithSet shows them.
		mSlideBar.setVisibility(View.INVISIBLE);
		
		mJoystick = (TiveJoystick) findViewById(R.id.recorder_one_ch_control_joystick);
		mJoystick.setOnTiveJostickListener(mOnTiveJoystickListener);
		mJoystick.setVisibility(View.INVISIBLE);
		
		mChannelTextView = (TextView) findViewById(R.id.recorder_one_ch_control_textview_ch);

		// All nine buttons share one click listener; only four of them change state here, and the
		// rest are just reported to mListener.
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_back);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_freeze);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_status);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_screen);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_speaker);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_layer_pre);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_layer_next);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_mic);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_snap);
		
		// Speaker and mic stay hidden until setInitWithSet confirms support, and all four
		// backgrounds start in the false ("_e") state.
		setVisibilityControl(R.id.recorder_one_ch_control_btn_speaker, View.INVISIBLE);
		setVisibilityControl(R.id.recorder_one_ch_control_btn_mic, View.INVISIBLE);
		setAbilityControl(R.id.recorder_one_ch_control_btn_status, mStatusView);
		setAbilityControl(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView);
		setAbilityControl(R.id.recorder_one_ch_control_btn_freeze, mFreezeView);
		setAbilityControl(R.id.recorder_one_ch_control_btn_mic, mMicView);
	}

	public void setParentOrientation(int orientation) {
		RelativeLayout.LayoutParams params = null;
		
		View topLayout = findViewById(R.id.recorder_one_ch_control_top_control);
		
		// A fresh params object replaces all earlier rules, so switching orientation never carries
		// rules over; any other orientation value leaves a bare WRAP_CONTENT box with no rules.
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the top control sits left of the bottom control, aligned with its top
            // and with the parent's bottom edge.
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.recorder_one_ch_control_bottom_control);
            params.addRule(RelativeLayout.LEFT_OF, R.id.recorder_one_ch_control_bottom_control);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the top control sits above the bottom control, aligned with its right
            // edge and the parent's right edge.
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.recorder_one_ch_control_bottom_control);
            params.addRule(RelativeLayout.ABOVE, R.id.recorder_one_ch_control_bottom_control);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}

		topLayout.setLayoutParams(params);
	}
}
