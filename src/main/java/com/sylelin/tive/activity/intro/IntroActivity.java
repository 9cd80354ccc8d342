/*
 * Runs the splash screen in front of the device list. onCreate reads the password settings and
 * builds the unlock dialog. The first window-focus gain runs TiveUtil.setup and schedules
 * completeLoading so the loading text stays up for at least the rest of MAX_LOADING_TIME.
 * completeLoading shows the buttons and, if a password is set, prompts for it. The Start button or
 * a finger lift then opens MainActivity, but only once mLoadingState has reached its end state and
 * any required password has been entered. mLoadingState only moves forward: idle, begin, end.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TivePasswordDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class IntroActivity extends Activity implements View.OnClickListener
{
	private LinearLayout mLinearLayout;
	private Button mButtonStart;
	private Button mButtonSetup;
	private Button mButtonAbout;
	private TextView mTextViewState;
	/**
	 * Minimum time, in milliseconds, that the loading text is shown. It is used as the postDelayed
	 * budget in startSetupTimer.
	 */
	private final long MAX_LOADING_TIME = 1000;
	private final int LOADING_STATE_IDLE = 0; 
	private final int LOADING_STATE_BEGIN = 1;
	private final int LOADING_STATE_END = 2;
	/**
	 * Gates touch, the Back key and the Start button. It only advances, so setup runs once per
	 * activity instance.
	 */
	private int mLoadingState;	
	private String mStrCurrentPassword;
	
	/**
	 * mIsPassword mirrors the stored "isPW" flag. mIsUnlocked becomes true only after a correct
	 * entry in the unlock dialog during this instance.
	 */
	private boolean mIsPassword = false;
	private boolean mIsUnlocked = false;
	private TivePasswordDialog mEnterPWDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	TiveLog.print("IntroActivity::onCreate");
    	setContentView(R.layout.intro);
    	
    	mLoadingState = LOADING_STATE_IDLE;
    	mIsPassword = readPasswordPreferences();
    	
    	// The dialog must exist before completeLoading or startMainActivity can call show on it.
    	initPasswordDialog();
    	initLayout();
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	TiveLog.print("IntroActivity::onDestroy");
    	
    	mButtonStart = null;
    	mButtonSetup = null;
    	mButtonAbout = null;
    	mTextViewState = null;
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	TiveLog.print("IntroActivity::onPause");
    	
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	TiveLog.print("IntroActivity::onResume");
    	
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        TiveLog.print("IntroActivity::onWindowFocusChanged");
        
        // Focus can toggle many times, for example when dialogs or other activities appear.
        // startSetupTimer only acts on the first gain while idle.
        startSetupTimer(hasFocus);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	boolean consumed = false;
    	
        // After loading, lifting a finger anywhere on the screen acts like pressing Start. Before
        // that, the event goes to the default handling.
        if( MotionEvent.ACTION_UP == event.getAction() && LOADING_STATE_END == mLoadingState ) {
           	startMainActivity();
        }
        else {
	        consumed = super.onTouchEvent(event);
        }
    	return consumed;
    }

    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		TiveLog.print("IntroActivity::onKeyDown");
		// While setup is still running, Back returns false without calling super, so the base
		// Activity back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& LOADING_STATE_END != mLoadingState) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

			
	@Override
	public void onClick(View v) 
	{
		TiveLog.print("IntroActivity::onClick");
		// Start is hidden until completeLoading, and this state check also ignores any click that
		// arrives earlier.
		if( mButtonStart == v ) {
			if( LOADING_STATE_END == mLoadingState ) {
				startMainActivity();
			}
		}
		else if( mButtonSetup == v ) {
			Intent intent = new Intent( this, SetupActivity.class);
			startActivity(intent);
		}
		else if( mButtonAbout == v ) {
			Intent intent = new Intent( this, AboutActivity.class);
			startActivity(intent);
		}
	}
	
	private void initLayout()
	{
		mLinearLayout = (LinearLayout)findViewById(R.id.intro_LinearLayout);
		// Branding index 3 gets a black background. Every other index keeps the layout's
		// background.
		if (TiveBranding.getInstance().GetDistBrandIndex() == 3)	{
			mLinearLayout.setBackgroundColor(Color.BLACK);
		}
		
		mButtonStart = (Button)findViewById(R.id.intro_start);
		// Start is GONE while Setup and About are INVISIBLE, so only the loading text shows until
		// completeLoading.
		mButtonStart.setVisibility(View.GONE);
		mButtonStart.setOnClickListener(this);

		mButtonSetup = (Button)findViewById(R.id.intro_setup);
		mButtonSetup.setVisibility(View.INVISIBLE);
		mButtonSetup.setOnClickListener(this);
		
		mButtonAbout = (Button)findViewById(R.id.intro_about);
		mButtonAbout.setVisibility(View.INVISIBLE);
		mButtonAbout.setOnClickListener(this);
		
		mTextViewState = (TextView)findViewById(R.id.intro_state);
		mTextViewState.setText(getResources().getString(R.string.intro_loading));
	}
	
	private void startSetupTimer(boolean hasFocus)
	{
		if( hasFocus && LOADING_STATE_IDLE == mLoadingState ) {
			mLoadingState = LOADING_STATE_BEGIN;	
			
			long delay = 0;
			
			// setup runs synchronously here, and its returned value is subtracted from the budget.
			// For example, 300 gives a 700 ms delay, while 1500 leaves the delay at 0 so
			// completion is posted at once.
			long time = TiveUtil.setup(this);
			if(time < MAX_LOADING_TIME) {
				delay = MAX_LOADING_TIME - time; 
			}
			// The Handler is created on the UI thread, so completeLoading runs there too.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// onDestroy nulls mButtonStart, so a callback arriving after the activity is
					// destroyed returns without touching views.
					if (mButtonStart == null) {
						return;
					}
					completeLoading();
				}
			}, delay);
		}
		else {
			TiveLog.print("hasFocus: " + hasFocus + ", mLoadingState: " + mLoadingState);
		}
	}
	
	private void completeLoading()
	{
		// The state is set to END first, so touch and Start work as soon as the buttons appear.
		// doLogin runs last, so the password prompt shows over the finished layout.
		mLoadingState = LOADING_STATE_END;
		mButtonSetup.setVisibility(View.VISIBLE);
		mButtonAbout.setVisibility(View.VISIBLE);
		mTextViewState.setVisibility(View.GONE);
		mButtonStart.setVisibility(View.VISIBLE);
		
		doLogin();
	}
	
	private void startMainActivity()
	{
		// With a password set, every attempt to continue re-shows the prompt until a correct entry
		// sets mIsUnlocked.
		if (mIsPassword && !mIsUnlocked) {
			mEnterPWDialog.show();
			return;
		}
		Intent intent = new Intent( this, MainActivity.class);
		startActivity(intent);
	}
	
	private void showErrorDialog()
	{
		TiveDialog dlg = new TiveDialog(this);
		
		dlg.setTitle(
				getResources().getString(
						R.string.dialog_pw_title_wrong));
		dlg.setMessage(getResources().getString(
				R.string.dialog_pw_message_exit));
		dlg.setButton(0,getResources().getString(
				R.string.dialog_button_ok));
		// The dialog cannot be cancelled, and its only button finishes this activity, so a wrong
		// password closes the intro screen.
		dlg.setCancelable(false);

		dlg.setDialogListener(new OnTiveDialogListener() {

			@Override
			public boolean onDialogButtonClick(int dialogId, int buttonType) {
				IntroActivity.this.finish();
				return false;
			}

		});

		dlg.show();
	}
	
	private boolean readPasswordPreferences() 
	{
		boolean isPassword;
		SharedPreferences pref = getSharedPreferences("prefTive",
				Context.MODE_PRIVATE);

		isPassword = pref.getBoolean("isPW", false);
		// Holds the saved password, or null when none was stored.
		mStrCurrentPassword = pref.getString("strPW", null);
		return isPassword;
	}
	
	private void initPasswordDialog() 
	{
		mEnterPWDialog = new TivePasswordDialog(this);
		mEnterPWDialog.setTitle(getResources().getString(
				R.string.dialog_pw_title_enter));
		mEnterPWDialog.setButton(0,getResources().getString(
				R.string.dialog_button_ok));
		mEnterPWDialog
				.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {

					@Override
					public boolean onButtonClick(int buttonType,
							String inputPassword) {
						// Button 0 is OK. A correct entry only sets mIsUnlocked and does not open
						// MainActivity, so the user still has to press Start or tap. A mismatch
						// shows the error dialog, which finishes the activity.
						if (buttonType == 0) {
							if (!mStrCurrentPassword.equals(inputPassword)) {
								showErrorDialog();
							}
							else {
								mIsUnlocked = true;
							}
						}

						return false;
					}
				});
	}
	
	private void doLogin() 
	{
		// Shows the unlock prompt right after loading, when a password is enabled.
		if (mIsPassword) {
			mEnterPWDialog.show();
		}
	}
	
}
