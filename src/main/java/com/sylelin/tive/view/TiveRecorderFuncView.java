/*
 * Checks a recorder's connection. doInBackground reads the stored url, port and credentials and
 * asks jniRTSP to test them. onCompleted then shows a success or failure message and passes the
 * raw result to the function listener. sendData hands non-null data to a data manager created with
 * type 3.
 */
package com.sylelin.tive.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRecorderFuncView extends TiveDeviceFuncView {

	public TiveRecorderFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void sendData(Activity activity, TiveData data) {
		if(data != null)
			new TiveDataManagerFactory().createDataManager(activity, 3).sendData(data, false);
	}

	@Override
	public Integer doInBackground(int taskId) {
		String url = mTiveData.get("_url");
		String port = mTiveData.get("_port");
		String userid = mTiveData.get("_userid");
		String userpw = mTiveData.get("_userpw");
		// address type 2 connects through DDNS
		int connect_type = (mTiveData.getSafeIntValue("_address_type") == 2) ? 1 : 0;
		
		// The returned code is passed as the result to onCompleted, which tests it with
		// Tive.SUCCEEDED.
		int result = jniRTSP.getInstance().CheckConnect(url, port, userid, userpw, connect_type);

		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if(Tive.SUCCEEDED(result.intValue())) {
			TiveLog.print("[TiveDeviceFuncView] (onCompleted) Connection succeeded.");
			mTextView.setText(R.string.text_device_function_text_result_succeeded);
		}else {
			mTextView.setText(R.string.text_device_function_text_result_failed);
			// On failure the image is cleared as well as the text being changed.
			mImageView.setImageBitmap(null);
		}

		// The listener gets the raw result code whether the check succeeded or failed.
		if(null != mFuncListener)
			mFuncListener.onCompletedChecking(result);
	}
}
