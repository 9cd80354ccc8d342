/*
 * Shows the event-search tab inside RemoteSearchActivity for one device, identified by the
 * "_index" intent extra. A TiveTask loads the device record on a worker thread and asks the shared
 * jniRTSP instance for a calendar array. The first six values of that array are stored back into
 * the record. The play button then sends those six values to the parent, which finishes with them
 * as its result. The filter button opens RemoteEventSearchFilterActivity.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

public class RemoteEventSearchActivity extends Activity implements View.OnClickListener, OnTiveTaskListener
{
	/**
	 * Task id given to TiveTask, which passes it back to doInBackground and onCompleted so both
	 * can pick the loading branch.
	 */
	private final int TASK_LOADING = 0;
	private Context mContext = null;
	private ListView mListView = null;
	private TextView mTextView = null;

	/**
	 * Last argument to GetCalendar; nothing in this class assigns it, so it keeps its default of
	 * 0.
	 */
	private int bRecorder;
	/**
	 * Raw array from GetCalendar; entries 0 to 5 are read as year, month, day, hour, minute and
	 * second.
	 */
	private int[] mDateTimeInfo = null;
	/**
	 * Device record loaded in the background; doInBackground later adds the six date/time keys
	 * that onClick reads.
	 */
	private TiveData mTiveData = null;
	
	private String mDeviceIndex = null;
	private OnTiveSceneListener mSceneListener = null;
	/**
	 * Set to true only once GetCalendar returns six or more values; until then play shows a toast
	 * and does nothing else.
	 */
	private boolean mIsEnablePlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;

		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");

		// getParent is the hosting ActivityGroup, so this cast assumes RemoteSearchActivity is the
		// host; without a host it is null and play sends nothing.
		mSceneListener = (OnTiveSceneListener) ((RemoteSearchActivity)getParent());
		
		initLayout();

		// With an index Tive.ERROR rejects, no loading runs and only the message text is shown.
		if (Tive.ERROR(mDeviceIndex) == true)
		{
			mListView.setVisibility(View.INVISIBLE);
			mTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			// doInBackground below runs on a worker thread, and onCompleted runs on the UI thread
			// with the same task id.
			TiveTask loadingTask = new TiveTask(TASK_LOADING, mContext, this);
			loadingTask.execute();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initLayout()
	{
		setContentView(R.layout.remote_event_search);
		
		mListView = (ListView) findViewById(R.id.remote_event_search_list);
		mTextView = (TextView) findViewById(R.id.remote_event_search_text);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_event_search_btn_play);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_event_search_btn_filter);
	}
	
	public void onClick(View v)
	{
		int id = v.getId();
		
		if (id == R.id.remote_event_search_btn_play)
		{
			if (!mIsEnablePlay)
			{
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_do_not_playing), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (mSceneListener != null)
			{
				// Extras use the same keys doInBackground wrote, including "_secode" for seconds.
				Intent intent = new Intent();
				
				intent.putExtra("_year", mTiveData.getInt("_year"));
				intent.putExtra("_month", mTiveData.getInt("_month"));
				intent.putExtra("_day", mTiveData.getInt("_day"));
				intent.putExtra("_hour", mTiveData.getInt("_hour"));
				intent.putExtra("_minute", mTiveData.getInt("_minute"));
				intent.putExtra("_secode", mTiveData.getInt("_secode"));
				
				// The parent uses 9 as its result code and finishes the whole tab group.
				mSceneListener.onTiveActivityResult(9, intent);
				
			}
		}
		else if (id == R.id.remote_event_search_btn_filter)
		{
			Intent intent = new Intent(mContext, RemoteEventSearchFilterActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Returns null if the record or the calendar data is missing, and 1 on success.
	 */
	public Integer doInBackground(int taskId)
	{
		Integer result = null;
		
		if (taskId == TASK_LOADING)
		{
			// Null when no device record matches the index, which ends the task with a null
			// result.
			mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
			
			if (mTiveData == null)
				return result;

			jniRTSP sdk = jniRTSP.getInstance();
			
			int brand = mTiveData.getInt("_brand");
			int model_type = mTiveData.getInt("_model_type");
			int model = mTiveData.getInt("_model");
			int mediaPortType = mTiveData.getInt("_media");

			// Connection details and credentials come from the device record; the other arguments
			// are fixed at 0.
			mDateTimeInfo = sdk.GetCalendar(mTiveData.get("_url"), mTiveData.get("_port"), mTiveData.get("_userid"), mTiveData.get("_userpw"), 0, brand, model_type, model, mediaPortType, 0, bRecorder);
			
			// An array with fewer than six entries cannot fill every field, so it fails in the
			// same way as null.
			if (mDateTimeInfo == null || mDateTimeInfo.length < 6)
				return result;
			
			mIsEnablePlay = true;
			
			// Only logged; entries after index 5 are ignored.
			int length = mDateTimeInfo.length;
			int year = mDateTimeInfo[0];
			int month = mDateTimeInfo[1];
			int day = mDateTimeInfo[2];
			int hour = mDateTimeInfo[3];
			int minute = mDateTimeInfo[4];
			int second = mDateTimeInfo[5];
			
			// Written into mTiveData so a later play click can read them on the UI thread.
			mTiveData.set("_year", year);
			mTiveData.set("_month", month);
			mTiveData.set("_day", day);
			mTiveData.set("_hour", hour);
			mTiveData.set("_minute", minute);
			mTiveData.set("_secode", second);
			
			TiveLog.print("EVENT Date/Time[" + length + "] : " + year + "/" + month + "/" + day + ", " + hour + ":" + minute + ":" + second);
			
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * A null result shows the message text with the layout's own wording. A result that
	 * Tive.SUCCEEDED accepts replaces it with text_remote_event_search. Any other result leaves
	 * the views unchanged.
	 */
	public void onCompleted(int taskId, Integer result)
	{
		if (taskId == TASK_LOADING)
		{
			if (result == null)
			{
				mTextView.setVisibility(View.VISIBLE);
			}
			else if (Tive.SUCCEEDED(result) == true)
			{
				mTextView.setText(R.string.text_remote_event_search);
				mTextView.setVisibility(View.VISIBLE);
			}
		}
	}
}
