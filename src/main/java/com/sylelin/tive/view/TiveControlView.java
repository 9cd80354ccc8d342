/*
 * Overlay of viewer controls for a live camera stream: it inflates buttons, a status panel, a PTZ
 * slide bar, a joystick and a gallery, then shows or hides them per device once initWithSet has
 * read the device descriptors. Those descriptors are kept in fields and passed on each jniRTSP
 * call, whether polling stream statistics in ping or sending PTZ and light commands from slide
 * bar, joystick and button events. Status, freeze and light presses are handled here and other
 * presses go to the OnTiveClickListener, but only after setHandler supplies a non-null Handler. A
 * TiveTimer flips the record drawable on each tick to make it blink.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveTimer;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

import java.text.DecimalFormat;

public class TiveControlView extends LinearLayout implements
		View.OnClickListener, OnTiveSlideBarListener, OnTiveJoystickListener,
		OnTiveTimerListener {

	/**
	 * Id handed to the blinking TiveTimer; OnTiveTimer ignores the id it gets back, as this is the
	 * only timer created here.
	 */
	private final int TIMER_ID_BLINKING_RECORD = 1;

	private Context mContext = null;
	private Handler mHandler = null;
	private TiveSlideBar mSlideBar = null;
	private TiveJoystick mJoystick = null;
	private OnTiveClickListener mListener = null;
	private TiveTimer mTiveTimer = null;
	private TiveGalleryView mGallery = null;

	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMediaType = 0;
	/**
	 * Channel passed as the last argument of every SetControlPTZ call; it stays 1 until
	 * initWithSet overwrites it.
	 */
	private int mDeviceChannel = 1;
	/**
	 * A value of 1 selects the P2P layout in initWithSet and forces the gallery to GONE in
	 * setVisibilityControl; any other value takes the non-P2P path.
	 */
	private int mIsP2P = 0;
	/**
	 * True from the first non-zero slide value until the next stop, so a zero value sends the stop
	 * command only when a slide was in progress.
	 */
	private boolean mIsSlideMoving = false;
	/**
	 * Last pan and tilt seen by OnJoystickMoved, used to skip callbacks that repeat the same
	 * position.
	 */
	private int mMovedX = 0;
	private int mMovedY = 0;
	/**
	 * Last joystick direction sent to the camera; -1 means none since the last stop, so the next
	 * valid direction is always sent.
	 */
	private int mDirection = -1;
	/**
	 * Each flag mirrors the drawable setAbilityControl last applied to its button: true selects
	 * the button_* background, false the *_e one. All start false.
	 */
	private boolean mStatusView = false;
	private boolean mSpeakerView = false;
	private boolean mFreezeView = false;
	private boolean mRecordView = false;
	private boolean mMicView = false;
	private boolean mLightView = false;

	public TiveControlView(Context context) {
		super(context, null);
	}

	/**
	 * Used when the view is inflated from XML; it builds the children at once, so the setters'
	 * findViewById lookups have something to find.
	 */
	public TiveControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}
	
	/**
	 * The handler is only checked for null in onClick; until one is set, every button press is
	 * ignored.
	 */
	public void setHandler(Handler handler)
	{
		this.mHandler = handler;
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	public void setCameraName(String name) {
		TextView tv = (TextView) findViewById(R.id.tiveviewer_status_name);
		tv.setText(name);
	}

	/**
	 * Each status setter looks its TextView up by id on every call and replaces the whole text
	 * with a localized label followed by the value.
	 */
	public void setFPS(int fps) {
		TextView tv = (TextView) findViewById(R.id.tiveviewer_status_fps);
		tv.setText(getResources().getString(
				R.string.text_tiveviewer_status_fps)
				+ ": " + fps);
	}

	/**
	 * Integer division by 1024 truncates: 2,048,000 is shown as "2000 Kbps", and anything below
	 * 1024 shows 0.
	 */
	public void setVideoBps(int bps) {
		TextView tv = (TextView) findViewById(R.id.tiveviewer_status_videobps);
		tv.setText(getResources().getString(
				R.string.text_tiveviewer_status_videobps)
				+ ": " + (bps / 1024) + " Kbps");
	}

	public void setAudioBps(int bps) {
		TextView tv = (TextView) findViewById(R.id.tiveviewer_status_audiobps);
		tv.setText(getResources().getString(
				R.string.text_tiveviewer_status_audiobps)
				+ ": " + (bps / 1024) + " Kbps");
	}

	public void setVideoResolution(int width, int height) {
		TextView tv = (TextView) findViewById(R.id.tiveviewer_status_res);
		tv.setText(getResources().getString(R.string.text_tiveviewer_status_res) + ": " + width + " x " + height);
	}

	/**
	 * Non-positive sizes leave the previous text unchanged.
	 */
	public void setTextRecordSize(int recordSize) {
		if(recordSize > 0){
			long freeSize = TiveUtil.getAvailableExternalStorageSize();
			// Both sizes are cut to whole megabytes by two truncating divisions, e.g. a recordSize
			// of 3,500,000 becomes 3,500,000 / 1024 = 3417, then 3417 / 1024 = 3 MB.
			freeSize = (freeSize / 1024) / 1024;
			recordSize = (recordSize / 1024) / 1024;
			// The pattern adds grouping separators every three digits, so 1234567 formats as
			// 1,234,567 where the locale groups with commas.
			DecimalFormat decimalFormat=new DecimalFormat("###,###,###");
			String strRecodSize = decimalFormat.format(recordSize);
			String strFreeSize = decimalFormat.format(freeSize);
			
			TextView tv = (TextView) findViewById(R.id.tiveviewer_status_record);
			tv.setText(getResources().getString(
					R.string.text_tiveviewer_status_record_record_file)
					+ ": " + strRecodSize + " MB " + " / " +getResources().getString(R.string.text_tiveviewer_status_record_available) + ": " + strFreeSize + " MB");
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the panel's space reserved in the layout.
	 */
	public void setStatusView(boolean on) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.tiveviewer_status);
		if (on == true)
			ll.setVisibility(View.VISIBLE);
		else
			ll.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Keeps the flag, the panel visibility and the status button drawable in step; onClick toggles
	 * status only through this method.
	 */
	public void setOnStatusBtnAndView(boolean on)
	{
		mStatusView = on;
		setStatusView(mStatusView);
		setAbilityControl(TiveMessage.VIEWER_CONTROL_STATUS, mStatusView);
	}

	/**
	 * Maps a TiveMessage control id to its button and applies the visibility; ids without a case
	 * are ignored.
	 */
	public void setVisibilityControl(int viewer_control_id, int visibility)
	{
		Button control_btn;
		switch (viewer_control_id) {
		case TiveMessage.VIEWER_CONTROL_ADVANCED:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_advanced);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_SCREEN:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_screen);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_SNAP:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_snap);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_RECORD:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_record);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_FREEZE:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_freeze);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_STATUS:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_status);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_SPEAKER:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_speaker);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_MIC:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_mic);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_LIGHT:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_light);
			control_btn.setVisibility(visibility);
			break;
		case TiveMessage.VIEWER_CONTROL_GALLERY:
			// P2P devices never show the gallery, whatever visibility is asked for, so
			// setParentOrientation cannot bring it back for them.
			if (mIsP2P == 1)
				mGallery.setVisibility(View.GONE);
			else
				mGallery.setVisibility(visibility);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps a button background between its button_* drawable when Ability is true and its *_e
	 * drawable when false. Only speaker, record, freeze, status, mic and light are handled; other
	 * ids such as snap or screen do nothing.
	 */
	public void setAbilityControl(int viewer_control_id, boolean Ability)
	{
		Button control_btn;
		switch (viewer_control_id) {
		case TiveMessage.VIEWER_CONTROL_SPEAKER:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_speaker);
			if(Ability){
				control_btn.setBackgroundResource(R.drawable.button_speaker);
			}
			else
			{
				control_btn.setBackgroundResource(R.drawable.speaker_e);
			}
			break;
		case TiveMessage.VIEWER_CONTROL_RECORD:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_record);
			if(Ability){
				control_btn.setBackgroundResource(R.drawable.button_record);
			}
			else
			{
				control_btn.setBackgroundResource(R.drawable.record_e);
			}
			break;
		case TiveMessage.VIEWER_CONTROL_FREEZE:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_freeze);
			if(Ability){
				control_btn.setBackgroundResource(R.drawable.button_freeze);
			}
			else
			{
				control_btn.setBackgroundResource(R.drawable.freeze_e);
			}
			break;
		case TiveMessage.VIEWER_CONTROL_STATUS:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_status);
			if(Ability){
				control_btn.setBackgroundResource(R.drawable.button_status);
			}
			else
			{
				control_btn.setBackgroundResource(R.drawable.status_e);
			}
			break;
		case TiveMessage.VIEWER_CONTROL_MIC:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_mic);
			if(Ability){
				control_btn.setBackgroundResource(R.drawable.button_mic);
			}
			else
			{
				control_btn.setBackgroundResource(R.drawable.mic_e);
			}
			break;
		case TiveMessage.VIEWER_CONTROL_LIGHT:
			control_btn = (Button) findViewById(R.id.tiveviewer_btn_light);
			if(Ability){
				control_btn.setBackgroundResource(R.drawable.button_light);
			}
			else
			{
				control_btn.setBackgroundResource(R.drawable.light_e);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts or stops the timer built in initialize with a period of 500; each tick lands in
	 * OnTiveTimer, which alternates the record drawable.
	 */
	public void setRecordBlinking(boolean RecordBlinking)
	{
		if(RecordBlinking)
		{
			mTiveTimer.run();
		}
		else
		{
			mTiveTimer.stop();
		}
	}
	
	private void initialize()
	{
		// Inflating with attachToRoot true adds the layout's children to this view, which every
		// findViewById below depends on.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_control_view, this, true);

		// Slide bar and joystick start hidden until initWithSet finds PTZ support; the gallery
		// stays hidden until setParentOrientation asks for it.
		mSlideBar = (TiveSlideBar) findViewById(R.id.tiveviewer_slidebar);
		mSlideBar.setOnTiveSlideBarListener(this);
		mSlideBar.setVisibility(View.INVISIBLE);

		mJoystick = (TiveJoystick) findViewById(R.id.tiveviewer_joystick);
		mJoystick.setOnTiveJostickListener(this);
		mJoystick.setVisibility(View.INVISIBLE);

		mGallery = (TiveGalleryView) findViewById(R.id.tiveviewer_gallery);
		mGallery.setVisibility(View.INVISIBLE);

		// Speaker, mic and light stay hidden until initWithSet shows them for the device.
		setVisibilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, View.INVISIBLE);
		setVisibilityControl(TiveMessage.VIEWER_CONTROL_MIC, View.INVISIBLE);
		setVisibilityControl(TiveMessage.VIEWER_CONTROL_LIGHT, View.INVISIBLE);
		
		// This view is the click listener for every button below; onClick dispatches on the view
		// id.
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_back);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_advanced);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_close_advanced);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_record);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_freeze);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_status);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_screen);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_speaker);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_mic);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_light);
		TiveUtil.setViewWithClickListener(this, this, R.id.tiveviewer_btn_snap);

		// All flags are false at this point, so each handled button starts on its *_e drawable.
		setAbilityControl(TiveMessage.VIEWER_CONTROL_STATUS, mStatusView);
		setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, mSpeakerView);
		setAbilityControl(TiveMessage.VIEWER_CONTROL_FREEZE, mFreezeView);
		setAbilityControl(TiveMessage.VIEWER_CONTROL_RECORD, mRecordView);
		setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, mMicView);
		setAbilityControl(TiveMessage.VIEWER_CONTROL_LIGHT, mLightView);
		
		mTiveTimer = new TiveTimer(TIMER_ID_BLINKING_RECORD, 500L, this);
	}

	/**
	 * Reads the device descriptor from data, then configures controls: P2P devices get a fixed set
	 * with speaker and mic shown and most others hidden, while other devices get gallery data and
	 * are asked through jniRTSP about audio, mic, light and PTZ. Must run before ping or any PTZ
	 * or light command, which reuse the fields set here.
	 */
	public void initWithSet(TiveData data, TiveDataSet dataSet,
			OnTiveGalleryListener listener) {
		mBrand = data.getInt("_brand");
		mModelType = data.getInt("_model_type");
		mModel = data.getInt("_model");
		mMediaType = data.getInt("_media");
		mDeviceChannel = data.getInt("_channel");
		mIsP2P = data.getInt("_is_p2p");

		setCameraName(data.get("_name"));

		if (mIsP2P == 1) { // p2p device
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_RECORD, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_FREEZE, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_SCREEN, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_LIGHT, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_SNAP, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_GALLERY, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_ADVANCED, View.INVISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, View.VISIBLE);
			setVisibilityControl(TiveMessage.VIEWER_CONTROL_MIC, View.VISIBLE);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_STATUS, mStatusView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, mSpeakerView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, mMicView);
		} else {
			// A null dataSet leaves the gallery without data but does not stop the rest of the
			// setup.
			if (dataSet != null) {
				mGallery.setDataSet(dataSet, data.get("_index"), listener);
			}
			
			// Each capability check can only make a control visible; a failed check leaves it as
			// it was.
			if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAudio(
					0, mBrand, mModelType, mModel, mMediaType))) {
				setVisibilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, View.VISIBLE);
			}

			if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableMic(
					0, mBrand, mModelType, mModel, mMediaType))) {
				setVisibilityControl(TiveMessage.VIEWER_CONTROL_MIC, View.VISIBLE);
			}

			if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableLight(
					0, mBrand, mModelType, mModel, mMediaType))) {
				setVisibilityControl(TiveMessage.VIEWER_CONTROL_LIGHT, View.VISIBLE);
			}

			// PTZ support reveals both the joystick and the slide bar, whose callbacks send
			// SetControlPTZ commands.
			if (Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZ(
					0, mBrand, mModelType, mModel, mMediaType))) {
				mJoystick.setVisibility(View.VISIBLE);
				mSlideBar.setVisibility(View.VISIBLE);
			}
						
			// Reapplies drawables from the current flags, so freeze or light states toggled
			// earlier stay reflected on the buttons.
			setAbilityControl(TiveMessage.VIEWER_CONTROL_STATUS, mStatusView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_SPEAKER, mSpeakerView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_FREEZE, mFreezeView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_RECORD, mRecordView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_MIC, mMicView);
			setAbilityControl(TiveMessage.VIEWER_CONTROL_LIGHT, mLightView);
		}
	}

	/**
	 * Refreshes the status panel: fps comes from the caller, while bit rates and resolution are
	 * polled from jniRTSP with the descriptor fields stored by initWithSet.
	 */
	public void ping(int fps)
	{
		setFPS(fps);
		setVideoBps(jniRTSP.getInstance().GetVideoBps(
				0, mBrand, mModelType, mModel, mMediaType));

		setVideoResolution(jniRTSP.getInstance().GetVideoWidth(
				0, mBrand, mModelType, mModel, mMediaType), jniRTSP
				.getInstance().GetVideoHeight(
						0, mBrand, mModelType, mModel, mMediaType));
		setAudioBps(jniRTSP.getInstance().GetAudioBps(
				0, mBrand, mModelType, mModel, mMediaType));
	}

	@Override
	public void onClick(View v) {
		
		// Without a handler no click has any effect, including forwarding to the listener.
		if (mHandler == null)
			return;
		
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tiveviewer_btn_status:
			setOnStatusBtnAndView(!mStatusView);
			break;
		case R.id.tiveviewer_btn_freeze:
			// The drawable is set from the negated flag before the flag itself flips, so both end
			// up on the new state, which isFreezing then reports.
			setAbilityControl(TiveMessage.VIEWER_CONTROL_FREEZE, !mFreezeView);
			mFreezeView = !mFreezeView;
		   break;
		case R.id.tiveviewer_btn_light:
		{
			
			setAbilityControl(TiveMessage.VIEWER_CONTROL_LIGHT, !mLightView);
			mLightView = !mLightView;
			// The new light state is sent as 2 when turned on and 0 when turned off.
			int light = (mLightView)?2:0;
			jniRTSP.getInstance().SetControlLight(0, mBrand, mModelType, mModel, mMediaType, light);
		}
		   break;
		// Every other registered button (back, advanced, close advanced, record, screen, speaker,
		// mic, snap) is forwarded with -1 as the second argument.
		default:
			if (mListener != null)
				mListener.onTiveClick(viewId, -1);
			break;
		}
	}

	public boolean isFreezing()
	{
		return mFreezeView;
	}
	
	/**
	 * Replaces the top control's layout params with fresh ones, dropping earlier rules; a -1
	 * subject in addRule means true in RelativeLayout. Landscape puts the top controls left of the
	 * bottom bar and hides the gallery, portrait stacks them above it and shows the gallery. Any
	 * other orientation value applies params with no rules.
	 */
	public void setParentOrientation(int orientation) {
		View view = findViewById(R.id.tiveviewer_top_control);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.LEFT_OF, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			if (mGallery != null) {
				setVisibilityControl(TiveMessage.VIEWER_CONTROL_GALLERY, View.GONE);
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.ABOVE, R.id.tiveviewer_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			if (mGallery != null) {
				setVisibilityControl(TiveMessage.VIEWER_CONTROL_GALLERY, View.VISIBLE);
			}
		}
		view.setLayoutParams(params);
	}

	/**
	 * Ends a slide by clearing the moving flag and sending PTZ command 9 on the stored channel.
	 */
	private void stopSlide() {
		mIsSlideMoving = false;
		jniRTSP.getInstance().SetControlPTZ(
				0, mBrand, mModelType, mModel,
				mMediaType, 9, 0, 0, mDeviceChannel);
	}

	/**
	 * Sends PTZ command 0 twice and resets mDirection to -1, so the next joystick move is sent
	 * even if it points the same way as before.
	 */
	private void stopJoystick() {
		jniRTSP.getInstance().SetControlPTZ(
				0, mBrand, mModelType, mModel,
				mMediaType, 0, 0, 0, mDeviceChannel);
		jniRTSP.getInstance().SetControlPTZ(
				0, mBrand, mModelType, mModel,
				mMediaType, 0, 0, 0, mDeviceChannel);
		mDirection = -1;
	}

	@Override
	public void OnSlideMoved(int value) {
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
		if (value < 0) {
			jniRTSP.getInstance().SetControlPTZ(
					0, mBrand, mModelType, mModel,
					mMediaType, 10, 0, 0, mDeviceChannel);
		} else if (value > 0) {
			jniRTSP.getInstance().SetControlPTZ(
					0, mBrand, mModelType, mModel,
					mMediaType, 11, 0, 0, mDeviceChannel);
		}
	}

	@Override
	public void OnSlideReleased() {
		stopSlide();
	}

	@Override
	public void OnSlideReturnedToCenter() {
		stopSlide();
	}

	@Override
	public void OnJoystickMoved(int pan, int tilt) {
		// A pointer id of -1 from the joystick ends the handler without sending anything.
		if (mJoystick.getPointerId() == -1)
			return;

		// Position and direction are both deduplicated: moving from (5, 0) to (6, 0) updates
		// mMovedX, but if getDirection returns the same direction nothing is sent. Negative
		// directions are dropped without touching mDirection.
		if (mMovedX != pan || mMovedY != tilt) {
			mMovedX = pan;
			mMovedY = tilt;
			int direction = mJoystick.getDirection(mMovedX, mMovedY);
			if(mDirection == direction || direction < 0)
				return;
			mDirection = direction;
			
			// The new direction is sent twice in a row, with 1 and 0 as the next two arguments.
			jniRTSP.getInstance().SetControlPTZ(
					0, mBrand, mModelType, mModel, mMediaType,
					mDirection, 1, 0, mDeviceChannel);
			jniRTSP.getInstance().SetControlPTZ(
					0, mBrand, mModelType, mModel, mMediaType,
					mDirection, 1, 0, mDeviceChannel);
		}
	}

	@Override
	public void OnJoystickReleased() {
		stopJoystick();
	}

	@Override
	public void OnJoystickReturnedToCenter() {
		stopJoystick();
	}

	@Override
	public void OnTiveTimer(int timerID) {
		setAbilityControl(TiveMessage.VIEWER_CONTROL_RECORD, !mRecordView);
		mRecordView = !mRecordView;
		return;
	}

}
