/*
 * Slides the panel mll2 out and back with two animations loaded from resources, driven by two
 * buttons. Each animation's end listener sets mll3: visible after the enter animation, gone after
 * the exit animation. Button 4 also shows mll3 at once, before the enter animation starts, so mll3
 * is visible during the slide rather than only after it.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;

public class ZYMTabletActivity extends Activity {

	Animation mAni1;
	Animation mAni2;
	Button mBtn3;
	Button mBtn4;
	LinearLayout mll2;
	LinearLayout mll3;
	boolean mIsPanelIn = true;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);

    	mAni1 = AnimationUtils.loadAnimation(this, R.anim.z_ym_tablet_enter_to_right);
		mAni2 = AnimationUtils.loadAnimation(this, R.anim.z_ym_tablet_exit_to_left);
		// The listeners use mll3, which initLayout assigns. They only fire after a button starts
		// an animation, which requires initLayout to have run first.
		mAni1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				mll3.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
		mAni2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mll3.setVisibility(View.GONE);
				
			}
		});
				
		initLayout();
	}
    
	@Override
	protected void onDestroy() {

		super.onDestroy();

        
    }
	
	
	//==============================================================================
	//
	// private method
	//	
	//==============================================================================

	/** Layout을 초기화 한다. */
	private void initLayout() {
		// setContentView must come before the findViewById calls below, which look up their views
		// in this layout.
		setContentView(R.layout.z_ym_tablet);
		
		mll3 = (LinearLayout) findViewById( R.id.z_ym_tablet_linearLayout3 );
		mll2 = (LinearLayout) findViewById( R.id.z_ym_tablet_linearLayout2 );
		mBtn3 = (Button) findViewById( R.id.z_ym_tablet_button3 );
		mBtn4 = (Button) findViewById( R.id.z_ym_tablet_button4 );
		
		mBtn3.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// mIsPanelIn records which side mll2 is on: false after sliding out, true after sliding
				// back in; button 3 shows "R" or "L" to match.
				mll2.startAnimation(mAni2);
				    mIsPanelIn = false;
					mBtn3.setText("R");
			}
		});
		mBtn4.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				mll3.setVisibility(View.VISIBLE);
				mll2.startAnimation(mAni1);
				    mIsPanelIn = true;
					mBtn3.setText("L");
			}
		});
	}
}
