/*
 * A grid cell for one channel that shows the video image, a "CH n" label and an audio status icon.
 * Touches on the image go to a GestureDetector, whose listener is built with this cell's own
 * receive handler. handleMessage then plays a click and forwards single and double taps to the
 * sender handler, with the channel in arg1. The audio icon is hidden when off, shows a steady mute
 * image when on, and shows the play image while streaming, with a 500 ms timer toggling its
 * visibility.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveTimer;

public class TiveRecorderTableCellView extends RelativeLayout implements Handler.Callback, View.OnTouchListener, OnTiveTimerListener 
{
	private final int TIMER_ID_BLINKING_RECORD = 1;

	private Context mContext = null;
	private ImageView mImageViewView = null;
	private ImageView mImageViewAudio = null;
	private TextView mTextViewCH = null;
	private int mCH = 0;
	private GestureDetector mTouchDetector = null;
	private Handler mRecvMessageHandler = null, mSendMessageHandler = null;
	private Bitmap mBlackBitmap = null;
	private TiveTimer mTiveTimer = null;

	/**
	 * The order matters here: initLayout must run before setNoStream uses the image view.
	 * createHandler must run before the GestureDetector is built, or the listener would get a null
	 * handler.
	 */
	public TiveRecorderTableCellView(Context context, int CH, Handler sendMessageHandler) 
	{
		super(context);
		mContext = context;
		mCH = CH;

		mSendMessageHandler = sendMessageHandler;

		initLayout();
		createHandler();
		mTouchDetector = new GestureDetector(context, new TiveGestureDetector(mRecvMessageHandler));
		
		// The placeholder bitmap is decoded once and shared by every setNoStream call.
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_noimage);
		mBlackBitmap = bd.getBitmap();
		
		// Each 500 ms tick flips the icon's visibility, so one full on/off blink takes 1000 ms.
		mTiveTimer = new TiveTimer(TIMER_ID_BLINKING_RECORD, 500L, this);
		
		setNoStream();
	}

	/* Public Methods */
	public void setViewSize(int width, int height) 
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.setMargins(0, 0, 0, 0);
		mImageViewView.setLayoutParams(lp);
	}

	public void setStream(BitmapDrawable bd) 
	{
		// The cached bitmap is recycled unless it is the shared placeholder, which must stay
		// usable for later setNoStream calls.
		Bitmap bitmap = mImageViewView.getDrawingCache();
		if(bitmap != null)	if(bitmap != mBlackBitmap)	bitmap.recycle();
		mImageViewView.setImageDrawable(bd);
	}

	public void setNoStream() 
	{
		BitmapDrawable bd = new BitmapDrawable(mBlackBitmap);
		mImageViewView.setImageDrawable(bd);
	}

	public void setSelectedBackground(boolean isEnabled) 
	{
		if(isEnabled)	mImageViewView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dvr_cell_select));
		else	mImageViewView.setBackgroundColor(Color.BLACK);
	}
	
	public void offAudioIcon()	
	{
		// The timer is stopped before hiding the icon; otherwise its next tick could make the icon
		// visible again.
		mTiveTimer.stop();
		setAudioIconGone();
	}
	
	public void onAudioIcon()	
	{
		// Stopping the blink first keeps a pending tick from hiding the steady mute icon.
		mTiveTimer.stop();
		setAudioIconMute();
		setAudioIconVisible();
	}
	
	public void streamingAudioIcon()	
	{
		setAudioIconPlay();
		// Visibility is left as it is here; the timer ticks then alternate it.
		mTiveTimer.run();
	}
	
	/* Private Methods */
	private void initLayout() 
	{
		Integer integerCH = new Integer(mCH);
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.recorder_view_table_cell, this, true);

		mImageViewView = (ImageView)findViewById(R.id.recorder_view_table_cell_viewer);
		mImageViewAudio = (ImageView)findViewById(R.id.recorder_view_table_cell_audio_status);
		mTextViewCH = (TextView)findViewById(R.id.recorder_view_table_cell_ch);
		
		mImageViewView.setOnTouchListener(this);
		// A channel of 3, for example, shows "CH 3".
		mTextViewCH.setText("CH " + integerCH.toString());
		// The icon stays hidden until onAudioIcon or streamingAudioIcon is called.
		mImageViewAudio.setVisibility(View.GONE);
	}

	private void createHandler() 
	{
		mRecvMessageHandler = new Handler(this);
	}

	private void sendMessage(int what) 
	{
		Message msg = mSendMessageHandler.obtainMessage();
		msg.what = what;
		// arg1 carries this cell's channel so the receiver can tell which cell was tapped; what
		// names the gesture.
		msg.arg1 = mCH;
		mSendMessageHandler.sendMessage(msg);
	}
	
	private void setAudioIconMute()	
	{
		mImageViewAudio.setImageResource(R.drawable.recorder_screen_audio_mute_normal);
	}
	
	private void setAudioIconPlay()	
	{
		mImageViewAudio.setImageResource(R.drawable.recorder_screen_audio_volme_normal);
	}
	
	private void setAudioIconVisible()	
	{
		mImageViewAudio.setVisibility(View.VISIBLE);
	}
	
	private void setAudioIconGone()	
	{
		mImageViewAudio.setVisibility(View.GONE);
	}
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		TiveLog.print("Gesture: handle : msg what :" + msg.what);
		
		// Gesture messages are forwarded with this cell's channel
		switch (msg.what) 
		{
		case TiveMessage.TOUCH_ACTION_SINGLE_TAP:
			mImageViewView.playSoundEffect(SoundEffectConstants.CLICK);
			sendMessage(TiveMessage.TOUCH_ACTION_SINGLE_TAP);
			break;

		case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
			mImageViewView.playSoundEffect(SoundEffectConstants.CLICK);
			sendMessage(TiveMessage.TOUCH_ACTION_DOUBLE_TAP);
			break;
		}

		// Messages other than the two tap actions are ignored.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		mTouchDetector.onTouchEvent(event);
		// Returning true consumes every event, so the detector sees each full sequence, including
		// the up events it needs to recognise taps.
		return true;
	}

	@Override
	public void OnTiveTimer(int timerID) 
	{
		int isVisible = mImageViewAudio.getVisibility();
		if (isVisible == View.VISIBLE)	mImageViewAudio.setVisibility(View.GONE);
		else	mImageViewAudio.setVisibility(View.VISIBLE);
	}
}
