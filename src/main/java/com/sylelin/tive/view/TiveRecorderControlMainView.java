/*
 * Shows a slide-out control bar for a recorder viewer with freeze, snapshot, audio, mic, screen
 * and search buttons, chosen by live or replay mode. The constructor only inflates the layout and
 * loads the toggle images. initWithSet must run next to find the buttons, attach listeners and set
 * which ones are visible, because every click path uses those fields. The freeze, audio and mic
 * states are booleans kept here, each shown by swapping the button background in
 * setAbilityControl, and audio and mic changes are reported to the click listener. The toggle
 * button slides the control layout in or out with an animation.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;

public class TiveRecorderControlMainView extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Modes accepted by initWithSet; any other value leaves every function button hidden.
	 */
	public static final int			MODE_LIVE		= 1;
	public static final int			MODE_REPLAY		= 2;
	
	/**
	 * Selectors used only inside startAnimation.
	 */
	private final int				ANIMATION_EXIT	= 1;
	private final int				ANIMATION_ENTER	= 2;
	
	private Context					mContext		= null;
	private Handler					mHandler		= null;
	private OnTiveClickListener		mClickListener		= null;
	private OnTiveThumbClickListener	mClickThumbListener		= null;
	
	private ToggleButton			mToggleBtn		= null;
	private View					mControlLayout	= null;
	
	private Button					mScreen			= null;
	private Button					mFreeze			= null;
	private Button					mSnap			= null;
	private Button					mAudio			= null;
	private Button					mMic			= null;
	
	private Button					mSearch			= null;
	
	private Drawable				mDrawableLeft	= null;
	private Drawable				mDrawableRight	= null;
	
	/**
	 * These toggle states persist across clicks; initWithSet reapplies them to the backgrounds, so
	 * calling it again keeps the current states.
	 */
	private boolean					mFreezeView		= false;
	private boolean					mAudioView		= false;
	private boolean					mMicView		= false;
	
	public TiveRecorderControlMainView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mContext = context;
		initLayout();
	}
	
	/**
	 * Only removes the children; the cached button fields keep their references.
	 */
	public void release()
	{
		removeAllViews();
	}
	
	public void initWithSet( int mode, Handler handler, OnTiveClickListener clickListener, OnTiveThumbClickListener clickThumbListener )
	{
		mHandler = handler;
		mClickListener = clickListener;
		mClickThumbListener = clickThumbListener;
		
		// Each lookup also registers this view as the click listener; the returned view is cast to
		// the widget type expected at that id.
		mToggleBtn = ( ToggleButton )TiveUtil.setViewWithClickListener( this, this, R.id.recorder_control_main_toggle );
		mControlLayout = ( View )findViewById( R.id.recorder_control_main_layout );
		
		mScreen = ( Button )TiveUtil.setViewWithClickListener( this, this, R.id.tiveviewer_btn_screen );
		mFreeze = ( Button )TiveUtil.setViewWithClickListener( this, this, R.id.tiveviewer_btn_freeze );
		mSnap = ( Button )TiveUtil.setViewWithClickListener( this, this, R.id.tiveviewer_btn_snap );
		mAudio = ( Button )TiveUtil.setViewWithClickListener( this, this, R.id.tiveviewer_btn_audio );
		mMic = ( Button )TiveUtil.setViewWithClickListener( this, this, R.id.tiveviewer_btn_mic );
		
		mSearch = ( Button )TiveUtil.setViewWithClickListener( this, this, R.id.remote_replay_func_button_search );
		
		// Hides everything first so that only the set for the chosen mode becomes visible. Live
		// shows freeze, snap and audio; replay shows snap and search. Mic and screen stay hidden
		// in both modes.
		mScreen.setVisibility( View.GONE );
		mFreeze.setVisibility( View.GONE );
		mSnap.setVisibility( View.GONE );
		mAudio.setVisibility( View.GONE );
		mMic.setVisibility( View.GONE );
		mSearch.setVisibility( View.GONE );
		
		if( mode == MODE_LIVE )
		{
			mFreeze.setVisibility( View.VISIBLE );
			mSnap.setVisibility( View.VISIBLE );
			mAudio.setVisibility( View.VISIBLE );
		}
		else if( mode == MODE_REPLAY )
		{
			mSnap.setVisibility( View.VISIBLE );
			mSearch.setVisibility( View.VISIBLE );
		}
		
		// The bar starts drawn in its open state, with the right-hand image.
		mToggleBtn.setBackgroundDrawable( mDrawableRight );
		
		setAbilityControl( R.id.tiveviewer_btn_freeze, mFreezeView );
		setAbilityControl( R.id.tiveviewer_btn_audio, mAudioView );
		setAbilityControl( R.id.tiveviewer_btn_mic, mMicView );
	}
	
	/**
	 * The only place that makes the screen button visible.
	 */
	public void onScreenButton()
	{
		mScreen.setVisibility( View.VISIBLE );
	}
	
	public boolean isFreezing()
	{
		return mFreezeView;
	}
	
	public boolean isAudioPlay()
	{
		return mAudioView;
	}
	
	/**
	 * Turns audio off and updates the icon without notifying the click listener, unlike a user
	 * click.
	 */
	public void offAbilityAudio()
	{
		mAudioView = false;
		setAbilityControl( R.id.tiveviewer_btn_audio, mAudioView );
	}
	
	public void offAbilityMic()
	{
		mMicView = false;
		setAbilityControl( R.id.tiveviewer_btn_mic, mMicView );
	}
	
	private void initLayout()
	{
		LayoutInflater inflater = ( LayoutInflater )mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.recorder_control_main, this, true );
		
		// The right-hand image is made partly transparent, at alpha 200 out of 255.
		mDrawableLeft = getResources().getDrawable( R.drawable.dvr_toggle_left );
		mDrawableRight = getResources().getDrawable( R.drawable.dvr_toggle_right );
		mDrawableRight.setAlpha( 200 );
	}
	
	/**
	 * For each known id, picks the pressable background when the state is on and the plain one
	 * when it is off; other ids are ignored.
	 */
	private void setAbilityControl( int viewer_control_id, boolean Ability )
	{
		switch ( viewer_control_id )
		{
			case R.id.tiveviewer_btn_freeze:
				if( Ability ) mFreeze.setBackgroundResource( R.drawable.button_freeze );
				else mFreeze.setBackgroundResource( R.drawable.freeze_e );
				break;
			case R.id.tiveviewer_btn_audio:
				if( Ability ) mAudio.setBackgroundResource( R.drawable.button_speaker );
				else mAudio.setBackgroundResource( R.drawable.speaker_e );
				break;
			case R.id.tiveviewer_btn_mic:
				if( Ability ) mMic.setBackgroundResource( R.drawable.button_mic );
				else mMic.setBackgroundResource( R.drawable.mic_e );
				break;
			default:
				break;
		}
	}
	
	/**
	 * On exit the view is hidden only when the slide-out ends, so it stays visible while it moves.
	 * On enter it becomes visible as the slide-in starts. Callers pass only these two modes.
	 */
	private void startAnimation( final View v, int mode )
	{
		Animation mAni = null;
		
		if( mode == ANIMATION_EXIT )
		{
			mAni = AnimationUtils.loadAnimation( mContext, R.anim.push_right_out );
			mAni.setAnimationListener( new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart( Animation animation )
				{}
				
				@Override
				public void onAnimationRepeat( Animation animation )
				{}
				
				@Override
				public void onAnimationEnd( Animation animation )
				{
					v.setVisibility( View.INVISIBLE );
				}
			} );
		}
		if( mode == ANIMATION_ENTER )
		{
			mAni = AnimationUtils.loadAnimation( mContext, R.anim.push_left_in );
			mAni.setAnimationListener( new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart( Animation animation )
				{
					v.setVisibility( View.VISIBLE );
				}
				
				@Override
				public void onAnimationRepeat( Animation animation )
				{}
				
				@Override
				public void onAnimationEnd( Animation animation )
				{}
			} );
		}
		
		v.startAnimation( mAni );
	}
	
	@Override
	public void onClick( View v )
	{
		int tagId = v.getId();
		
		if( R.id.recorder_control_main_toggle == tagId )
		{
			// isChecked already holds the new state when onClick runs, so checked means the bar
			// slides in.
			if( mToggleBtn.isChecked() )
			{
				mToggleBtn.setBackgroundDrawable( mDrawableRight );
				startAnimation( mControlLayout, ANIMATION_ENTER );
			}
			else
			{
				mToggleBtn.setBackgroundDrawable( mDrawableLeft );
				startAnimation( mControlLayout, ANIMATION_EXIT );
			}
		}
		else if( R.id.tiveviewer_btn_screen == tagId )
		{
			// Reported through the thumb listener with index 0, not through the click listener.
			mClickThumbListener.onThumbClick( v, 0 );
		}
		else if( R.id.tiveviewer_btn_freeze == tagId )
		{
			// The freeze state changes only here; no listener is told.
			mFreezeView = ( mFreezeView ) ? false : true;
			setAbilityControl( R.id.tiveviewer_btn_freeze, mFreezeView );
		}
		else if( R.id.tiveviewer_btn_snap == tagId )
		{
			mClickListener.onTiveClick( R.id.tiveviewer_btn_snap, 0 );
		}
		else if( R.id.tiveviewer_btn_audio == tagId )
		{
			mAudioView = ( mAudioView ) ? false : true;
			setAbilityControl( R.id.tiveviewer_btn_audio, mAudioView );
			// The second argument is Tive.SUCCEEDED applied to the new audio state; the mic branch
			// below reports its state the same way.
			mClickListener.onTiveClick( R.id.tiveviewer_btn_audio, Tive.SUCCEEDED( mAudioView ) );
		}
		else if( R.id.tiveviewer_btn_mic == tagId )
		{
			mMicView = ( mMicView ) ? false : true;
			setAbilityControl( R.id.tiveviewer_btn_mic, mMicView );
			mClickListener.onTiveClick( R.id.tiveviewer_btn_mic, Tive.SUCCEEDED( mMicView ) );
		}
		else if( R.id.remote_replay_func_button_search == tagId )
		{
			mClickListener.onTiveClick( R.id.remote_replay_func_button_search, 0 );
		}
	}
}
