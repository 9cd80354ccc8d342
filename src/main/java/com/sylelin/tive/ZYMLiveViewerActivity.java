/*
 * Exercises a ZYMSnapshotBar with four test buttons. The first initialises the bar with this
 * activity as its listener, the second adds the next of three drawable bitmaps to the bar's
 * gallery, the third toggles whether the bar is gone, and the fourth only logs. The bitmaps are
 * loaded once in initLayout and reused on each add. Both snapshot-bar callbacks only log, so taps
 * on the bar have no further effect here.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.view.ZYMSnapshotBar;

public class ZYMLiveViewerActivity  extends Activity implements View.OnClickListener, OnTiveSnapshotBarListener
{
	ZYMSnapshotBar mSnapshotBarView;
	
	TiveControlView	mTiveControlView;
	
	ImageView	mImageView1, mImageView2, mImageView3;
	
	/**
	 * Taken from drawable resources and added to the snapshot bar in rotation.
	 */
	Bitmap	mBitmap1, mBitmap2, mBitmap3;
	
	/**
	 * Index, from 0 to 2, of the next bitmap to add; it wraps to 0 after the third.
	 */
	int mImageCount = 0;
	
	/**
	 * Last value sent to goneSnapshotBar; it starts false, so the first toggle passes true.
	 */
	boolean mSnapshotBarGone = false;
			
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        initLayout();
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
        	
    private void initLayout() 
    {
        setContentView(R.layout.z_ym_live_viewer);
        
        mSnapshotBarView = (ZYMSnapshotBar)findViewById(R.id.z_ym_live_viewer_snapshot_bar);
        
        TiveUtil.setViewWithClickListener(this,this,R.id.button1);
        TiveUtil.setViewWithClickListener(this,this,R.id.button2);
        TiveUtil.setViewWithClickListener(this,this,R.id.button3);
        TiveUtil.setViewWithClickListener(this,this,R.id.button4);
        
        Resources r = getResources();
        
        // Each of these drawables must be a BitmapDrawable, or this cast throws
        // ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) r.getDrawable(R.drawable.btn_play_nor);
        
        mBitmap1 = bitmapDrawable.getBitmap();

        bitmapDrawable = (BitmapDrawable) r.getDrawable(R.drawable.freeze_d);
        
        mBitmap2 = bitmapDrawable.getBitmap();

        bitmapDrawable = (BitmapDrawable) r.getDrawable(R.drawable.icon);
        
        mBitmap3 = bitmapDrawable.getBitmap();
        
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{

			case R.id.button1:
				TiveLog.print("SnapshotBar::onClick:: button1");
		        // Passes this activity, which implements OnTiveSnapshotBarListener, to the bar.
		        mSnapshotBarView.initSnapshotBar(this);
				break;
				
			case R.id.button2:
				TiveLog.print("SnapshotBar::onClick:: button2");
				// Cycles through the three sample bitmaps
				switch(mImageCount)
				{
					// Successive presses add mBitmap1, mBitmap2, mBitmap3, then mBitmap1 again,
					// since case 2 resets the count to 0.
					case 0:
						mSnapshotBarView.addGalleryImage(mBitmap1);	
						mImageCount++;
						break;
					case 1:
						mSnapshotBarView.addGalleryImage(mBitmap2);
						mImageCount++;
						break;
					case 2:
						mSnapshotBarView.addGalleryImage(mBitmap3);
						mImageCount=0;
						break;										
				}
				
				break;
				
			case R.id.button3:
				TiveLog.print("SnapshotBar::onClick:: button3");
				// Flips the flag before passing it, so successive presses send true, false, true.
				mSnapshotBarGone = !mSnapshotBarGone;
				mSnapshotBarView.goneSnapshotBar(mSnapshotBarGone);
				break;
				
			case R.id.button4:
				TiveLog.print("SnapshotBar::onClick:: button4");
				break;
		}
		
	}

	@Override
	public void onTiveSnapshotBarImageOnClick(int viewId) {
		TiveLog.print("SnapshotBar::onTiveSnapshotBarImageOnClick"); 
	}
	
	@Override
	public void onTiveSnapshotBarGalleryOnItemClick(Bitmap bitmap, String fileNameNPath) {
		TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick"); 
		
	}

}
