/*
 * Inflates a text and image pair that shows the outcome of a camera operation. onResult picks the
 * succeeded or failed string from Tive.SUCCEEDED and sets or clears the image. release removes the
 * children and nulls both fields, so onResult must not be called after release.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.Tive;

public class TiveResultView extends LinearLayout {
	
	private Context mContext = null;
	private TextView mTextView = null;
	private ImageView mImageView = null;
	
	public TiveResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_camera_result, this, true);
		
		mTextView = (TextView) findViewById(R.id.camera_text_result);
		mImageView = (ImageView) findViewById(R.id.camera_image_result);
	}
	
	public void release() {
		removeAllViews();
		mTextView = null;
		mImageView = null;
	}
	
	public void onResult(int result, Bitmap bitmap) {
		if (Tive.SUCCEEDED(result)) {
			mTextView.setText(R.string.text_camera_text_result_succeeded);
			// On success with a null bitmap, whatever image was shown before stays in place.
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
		} else {
			mTextView.setText(R.string.text_camera_text_result_failed);
			mImageView.setImageBitmap(null);
		}
	}
	
}
