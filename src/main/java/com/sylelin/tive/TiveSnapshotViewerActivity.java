/*
 * Shows one snapshot image passed in by another screen, lets the user pan and zoom it, and offers
 * a button that mails the snapshot file. onCreate decodes the byte array from the intent's bitmap
 * extra and keeps the path from the fileNameNPath extra. It then builds the message handler and
 * the layout, in that order. initLayout wires a DynamicZoomControl, a PinchZoomListener and a
 * TiveZoomView around one shared zoom state, and hands the listener the handler so touch gestures
 * come back as TiveMessage codes. The handler turns a double tap into a zoom change, while onClick
 * sends the saved file through an ACTION_SEND chooser.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import java.io.File;

public class TiveSnapshotViewerActivity extends Activity implements View.OnClickListener{

	public Context mContext = null;
	
    private Handler mMessageHandler = null;

    private DynamicZoomControl mZoomControl;

    private PinchZoomListener mZoomListener;

    private TiveZoomView mZoomView;
    
    private Bitmap mBitmap = null;

    /**
     * Path of the saved snapshot on storage; onClick attaches this file, not the decoded bitmap.
     */
    private String mSnapshotFileNameNPath = null;
    
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		TiveLog.print("TiveSnapshotViewerActivity::onCreate: ");
		
		mContext = this;
		
		Intent i = getIntent();
		
		Bundle extras = i.getExtras();
		
		// The caller must put a non-null bitmap byte array in the extras; BitmapFactory returns
		// null rather than throwing if those bytes are not a decodable image.
		byte [] byteArray = extras.getByteArray("bitmap");

		mBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	
		mSnapshotFileNameNPath	= i.getStringExtra("fileNameNPath");
		
		TiveLog.print("TiveSnapshotViewerActivity::onCreate: file: "+mSnapshotFileNameNPath);
		
        // The handler must exist before initLayout, which passes mMessageHandler into the
        // PinchZoomListener constructor; swapping these two calls would give the listener null.
        createHandler();
        
        initLayout();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit_hold and zoom_exit animations replace the default
		// closing transition.
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		// Portrait keeps the status bar; any other orientation hides it by making the window
		// fullscreen.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}				
	}
	
	
    private void initLayout()
    {
    	TiveLog.print("TiveSnapshotViewerActivity::initLayout: ");
        setContentView(R.layout.snapshot_viewer);
    	TiveLog.print("TiveSnapshotViewerActivity::initLayout: 2");
        mZoomControl = new DynamicZoomControl();
        // The three objects share the control's zoom state: the view draws from it, the listener
        // changes it through the control on touch, and the control receives the view's aspect
        // quotient.
        mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
        mZoomListener.setZoomControl(mZoomControl);
        mZoomView = (TiveZoomView)findViewById(R.id.snapshot_viewer_zoomview);
        mZoomView.setZoomState(mZoomControl.getZoomState());
        mZoomView.setOnTouchListener(mZoomListener);
        mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
        mZoomListener.setZoomView(mZoomView);

        // Pan 0.5/0.5 with zoom 1.0 starts centred at full-image scale; notifyObservers pushes
        // this initial state to the view before the image is set.
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1.0f);
        mZoomControl.getZoomState().notifyObservers();
        
        mZoomView.setImage(mBitmap);
        
        TiveUtil.setViewWithClickListener(this, this, R.id.snapshot_viewer_mail);	       
    }    
   
    
    private void createHandler()
    {
        mMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                TiveLog.print("TiveSnapshotViewerActivity::Handler: msg.what: "+msg.what);
                switch(msg.what)
                {
                	case TiveMessage.TOUCH_ACTION_DOUBLE_TAP:
                		{
                			// Double tap toggles between normal and 2x zoom around the tapped point
                			if (!mZoomView.IsCenterScaleMode())
                				mZoomView.setCenterScaleMode();
                			// For a tap at (300, 200) on a 600x400 view the focus is (0.5, 0.5);
                			// at zoom 1.0 this zooms to 2.0 there, and at any zoom above 1.0, such
                			// as 1.5 after a pinch, it returns to 1.0.
                			if (mZoomControl.getZoomState().getZoom() > 1.0f)
                				mZoomControl.zoom(1.0f, msg.arg1/(float)mZoomView.getWidth(), msg.arg2/(float)mZoomView.getHeight());
                			else
                				mZoomControl.zoom(2.0f, msg.arg1/(float)mZoomView.getWidth(), msg.arg2/(float)mZoomView.getHeight());
                		}
                		break;
                }
            }
        };
    }


	@Override
	public void onClick(View v) {
		// Only the mail button is registered with this listener, so the clicked view is not
		// checked.
		File file = new File(mSnapshotFileNameNPath);
	    
		if(file.exists())
		{
			Uri uri = Uri.fromFile(file);
			
		    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		    
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tive Snapshot file");
		    
		    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		    
		    // The share intent carries the file URI as EXTRA_STREAM with an image/jpeg type, and
		    // the chooser lets the user pick which app handles it.
		    emailIntent.setType("image/jpeg");
		    
		    startActivity(Intent.createChooser(emailIntent, "Choose Email Client")); 
		}
		else
		{
			// If the file is not on disk, nothing is sent and a short toast reports the failure.
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_snap_fail_send_email), Toast.LENGTH_SHORT).show();
		}
	}
	
}
