/*
 * Lists cameras found by a native discovery routine and returns the one the user picks to the
 * caller. onCreate reads brand, model and media values from the launching intent. startTask then
 * runs a DiscoveryTask that starts native discovery once (tracked by mbDiscoveryRun), reads the
 * device list into a TiveDataSet and binds it to the list view. When the task finishes, a Timer
 * fires RefreshTask every 5000 ms, and mHandler rebuilds the list on the main thread. onPause
 * stops and destroys native discovery, onResume restarts the task, and the OK button returns code
 * 6 with name, URL and port extras.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveMessage;
import com.sylelin.tive.adapter.SelectCameraAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class DiscoveryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Context mContext = null;
	private Handler mHandler;
	
	private TiveNavigationBar mNavigationBar = null;
	private Button mButtonRefresh = null;
	private ListView mListView = null;
	
	private SelectCameraAdapter mSelectAdapter;
	private DiscoveryTask mDiscoveryTask = null;
	private TiveDataSet mTiveDataSet = null;
	
	private boolean mbDiscoveryRun = false;

	/**
	 * These defaults only hold when there is no intent; otherwise onCreate overwrites all four
	 * with the extras, which default to 0.
	 */
	private int mBrand = 1;
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;
	
	private static final int DISCOVERY_REFRESH_TIME = 5000;
	private Timer mTimer = null;
	private RefreshTask mRefreshTask = null;
	
	private Button mButtonDeleteKeyword;
	private EditText mEditTextSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		TiveLog.print("DiscoveryActivity::onCreate()");
		setContentView(R.layout.local_discovery);
		mContext = this;
		
		Intent intent = getIntent();
		if(intent != null)
		{
			mBrand = intent.getIntExtra("_brand", 0);
			mModelType = intent.getIntExtra("_model_type", 0);
			mModel = intent.getIntExtra("_model", 0);
			mMedia = intent.getIntExtra("_media", 0);
		}
		
		initLayout();
		// createHandler running after startTask is enough: onPostExecute, which schedules the
		// first refresh, runs on the main thread and so cannot run before onCreate returns.
		startTask();
		createHandler();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		TiveLog.print("DiscoveryActivity::onPause");
		
		int result = 0;
		// Native discovery is stopped and destroyed on every pause and mbDiscoveryRun is cleared,
		// so a later refresh runs DiscoveryInit/DiscoveryRun again.
		mbDiscoveryRun = false;
		result = jniRTSP.getInstance().DiscoveryStop(mBrand, mModelType, mModel, mMedia);
		TiveLog.print("jniRTSP::DiscoveryStop(), result: " + result);
		
		result = jniRTSP.getInstance().DiscoveryDestroy(mBrand, mModelType, mModel, mMedia);
		TiveLog.print("jniRTSP::DiscoveryDestroy(), result: " + result);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		TiveLog.print("DiscoveryActivity::onResume");
		
		// Restart discovery that onPause stopped once the initial task has completed.
		if(!mbDiscoveryRun && mDiscoveryTask != null && mDiscoveryTask.getStatus() == AsyncTask.Status.FINISHED)
			startTask();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		TiveLog.print("DiscoveryActivity::onDestroy()");
		stopTask();
		
		if(mNavigationBar != null)
		{
			mNavigationBar.release();
			mNavigationBar = null;
		}
		
		mButtonRefresh = null;
		mListView = null;
		mTiveDataSet = null;
		mSelectAdapter = null;
		mDiscoveryTask = null;
		
		mHandler = null;
	}

	@Override
	public void onClick(View v) 
	{
		TiveLog.print("DiscoveryActivity::onClick()");
		switch(v.getId())
		{
		case R.id.discovery_btn_refresh:
			startTask();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		TiveLog.print("DiscoveryActivity::onItemClick(parent, view, position=" + position + ", id)");
		
		if(mSelectAdapter != null)
		{
			mSelectAdapter.setCheck(position);
			
			TiveData selectedData = mSelectAdapter.getItem(position);
			if(selectedData != null)
			{
				String info = selectedData.get("_info");
				String[] url_list = info.split(":");
				
				TiveLog.print("[DA] (onItemClick) CLICK Camera INFO !!");
				TiveLog.print("[DA] (onItemClick)  NAME    = " + selectedData.get("_name"));
				TiveLog.print("[DA] (onItemClick)  URL     = " + url_list[0]);
				TiveLog.print("[DA] (onItemClick)  PORT    = " + url_list[1]);
			}
		}
	}
	
	private void initLayout() 
	{
		// Navigation Bar
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.discovery_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(new OnTiveNaviListener(){
			@Override
			public boolean onNaviButtonClick(final int buttonType)
			{
				if(1 == buttonType)
				{
					processBack();
				}
				else if(2 == buttonType)
				{
					processDiscovery();
				}
				return false;
			}
		});
		
		mButtonRefresh = (Button) findViewById(R.id.discovery_btn_refresh);
		mButtonRefresh.setOnClickListener(this);
		
		// ListView
		mListView = (ListView) findViewById(R.id.list_local_camera);
		mListView.setOnItemClickListener(this);
		
	}

	private void processBack()
	{
		// Back reports result code 7 with no data.
		setResult(7);
		finish();
	}
	
	private void processDiscovery()
	{
		TiveData SelectedCameraData;
		
		if(mSelectAdapter == null)
		{
			// Without an adapter no list was ever shown, so code 5 is returned with no camera
			// data.
			setResult(5);
		}
		else
		{
			// Uses the adapter's selected row, which onItemClick sets through setCheck, and splits
			// its _info the same way onItemClick does.
			SelectedCameraData = mSelectAdapter.getSelectedData();
			Intent intent = new Intent();
			
			String info = SelectedCameraData.get("_info");
			String[] url_list = info.split(":");

			intent.putExtra("_name", SelectedCameraData.get("_name"));
			intent.putExtra("_url", url_list[0]);
			intent.putExtra("_port", url_list[1]);
			
			TiveLog.print("[DiscoveryActivity] Select Camera INFO !!");
			TiveLog.print("[DiscoveryActivity]  NAME    = " + SelectedCameraData.get("_name"));
			TiveLog.print("[DiscoveryActivity]  URL     = " + url_list[0]);
			TiveLog.print("[DiscoveryActivity]  PORT    = " + url_list[1]);

			setResult(6, intent);
		}
		
		finish();
	}

	private void startTask() 
	{
		// Everything is recreated rather than reused: an AsyncTask executes only once, a cancelled
		// Timer accepts no new tasks, and a TimerTask cannot be scheduled twice. That is why
		// stopTask nulls all three first.
		stopTask();
		
		if(mDiscoveryTask == null)	
			mDiscoveryTask = new DiscoveryTask();
		
		if(mTimer == null)
			mTimer = new Timer();

		if(mRefreshTask == null)
			mRefreshTask = new RefreshTask();
		
		mDiscoveryTask.execute();
	}
	
	private void stopTask() 
	{ 	
		if(mTimer != null)
		{
			// Cancelling the timer ends the periodic refresh messages before the task fields are
			// dropped.
			mTimer.cancel();
			mTimer = null;
		}
		if(mRefreshTask != null)
		{
			mRefreshTask = null;
		}
		
		if(mDiscoveryTask != null)
		{
			if(!mDiscoveryTask.isCancelled())
				mDiscoveryTask.cancel(true);
			
			mDiscoveryTask = null;
		}
	}

	private class DiscoveryTask extends AsyncTask< String , Integer, Integer > 
	{
		@Override
		protected void onPreExecute()
		{
			TiveUtil.showLoadingDialog(mContext);
			// Clearing the data set lets onPostExecute tell whether this run produced a list.
			mTiveDataSet = null;
	    }
		
		@Override
		protected Integer doInBackground(String... params)
		{
			// Discovery Start
			if(!mbDiscoveryRun)
			{
				jniRTSP.getInstance().DiscoveryInit(mBrand, mModelType, mModel, mMedia);
				int result = jniRTSP.getInstance().DiscoveryRun(mBrand, mModelType, mModel, mMedia);
	
				TiveLog.print("jniRTSP::DiscoveryRun(), result: " + result);
				// Only a return value of 1 counts as running; any other value leaves the flag
				// false and no list is built.
				if(result == 1)
					mbDiscoveryRun = true;
			}
			
			if(!mbDiscoveryRun)
			{
				TiveLog.error("DiscoveryRun() failed");
			}
			else
			{
				// make DiscoveryList
				mTiveDataSet = createObjectList();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			TiveUtil.hideLoadingDialog();
			if(mTiveDataSet != null)
				setAdapter();

			if(mTimer != null && mRefreshTask != null)
				mTimer.schedule(mRefreshTask, 0, DISCOVERY_REFRESH_TIME);
			
		}
	}
	
	/**
	 * Shows the delete-keyword button only while the search field holds text and hides it when the
	 * field is empty.
	 */
	public class TiveTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			TiveLog.print("afterTextChanged");
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
		{
			TiveLog.print("beforeTextChanged");
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			TiveLog.print("onTextChanged");
			String keyword = mEditTextSearch.getText().toString();
			if(keyword == null || keyword.equals(""))
			{
				mButtonDeleteKeyword.setVisibility(View.GONE);
			}
			else
			{
				TiveLog.print("onTextChanged() - keyword: " + keyword);
				mButtonDeleteKeyword.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private void setAdapter() 
	{
		// The first call creates the adapter and attaches it to the list. Later calls, from
		// refreshes, hand the new data set to the existing adapter so the list is updated in
		// place.
		if(mSelectAdapter == null)
		{
			mSelectAdapter = new SelectCameraAdapter(mContext, mTiveDataSet);
			mListView.setAdapter( mSelectAdapter );
		}
		else
			mSelectAdapter.notifyDataSetChanged(mTiveDataSet);
	}
	
	// Create Camera ObjectList
	private TiveDataSet createObjectList()
	{
		String[] device_info = null;
		TiveDataSet tiveDataSet;
		TiveData tiveObjectData;
		
		int index = 0;

		// DiscoveryGetDevice returns the first device and DiscoveryGetNextDevice the rest until it
		// returns null; when even the first is null, null is returned and callers keep the list
		// already shown.
		byte[] DeviceInfo = jniRTSP.getInstance().DiscoveryGetDevice(mBrand, mModelType, mModel, mMedia);
		if(DeviceInfo != null)
		{
			tiveDataSet = new TiveDataSet();
			device_info = EncodingUtils.getString(DeviceInfo, "Latin-1").split(";");
			TiveLog.print("createObjectList() Camera Info, Index=" + index);
			TiveLog.print(" Name    = " + device_info[0]);
			TiveLog.print(" Mac    = " + device_info[1]);
			TiveLog.print(" Url    = " + device_info[2]);
			TiveLog.print(" Port    = " + device_info[3]);
			TiveLog.print(" ");
			
			tiveObjectData = tiveDataSet.createData();

			// _index and _type_index both carry the running count, so rows are numbered 0, 1, 2 in
			// the order the native layer returns them.
			tiveObjectData.set("_index", Integer.toString(index));
			tiveObjectData.set("_type", "Sylelin");
			tiveObjectData.set("_type_index", Integer.toString(index));
			tiveObjectData.set("_name", device_info[0]);
			tiveObjectData.set("_info", device_info[2] + ":" + device_info[3]);
			tiveObjectData.set("_order", Integer.toString(5));	
			
			tiveDataSet.addData(tiveObjectData);
			
			index++;
			
			// Make Object List
			do
			{
				DeviceInfo = jniRTSP.getInstance().DiscoveryGetNextDevice(mBrand, mModelType, mModel, mMedia);
				if(DeviceInfo == null)
					break;
				
				device_info = EncodingUtils.getString(DeviceInfo, "Latin-1").split(";");
				TiveLog.print("createObjectList() Camera Info, Index=" + index);
				TiveLog.print(" Name    = " + device_info[0]);
				TiveLog.print(" Mac    = " + device_info[1]);
				TiveLog.print(" Url    = " + device_info[2]);
				TiveLog.print(" Port    = " + device_info[3]);
				TiveLog.print(" ");
				
				tiveObjectData = tiveDataSet.createData();

				tiveObjectData.set("_index", Integer.toString(index));
				tiveObjectData.set("_type", "Sylelin");
				tiveObjectData.set("_type_index", Integer.toString(index));
				tiveObjectData.set("_name", device_info[0]);
				tiveObjectData.set("_info", device_info[2] + ":" + device_info[3]);
				tiveObjectData.set("_order", Integer.toString(5));	
				
				tiveDataSet.addData(tiveObjectData);
				
				index++;
			}while(true);
		}
		else
		{
			TiveLog.error("DiscoveryGetDevice() is null");
			return null;
		}
		
		return tiveDataSet;
	}
	
	private void createHandler() 
	{
		TiveLog.print("DiscoveryActivity::createHandler");
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				TiveLog.print("[DA] (handleMessage) msg=" + msg.what);
				
				switch( msg.what )
				{
					case TiveMessage.DISCOVERY_REFRESH_MSG:
					{
						// Refresh ticks that arrive after onPause cleared mbDiscoveryRun are
						// ignored instead of querying stopped native discovery.
						if(mbDiscoveryRun)
						{
							TiveLog.print("[DA] (handleMessage) DISCOVERY_REFRESH_MSG");
							mTiveDataSet = createObjectList();
							if(mTiveDataSet != null)
								setAdapter();
						}
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message; the list is rebuilt in mHandler
	 * on the main thread, where the adapter and list view may be touched.
	 */
	public class RefreshTask extends TimerTask
	{
		@Override
		public void run() 
		{
			TiveLog.print("[DA] (run) Refresh Task Run ");
			mHandler.sendEmptyMessage(TiveMessage.DISCOVERY_REFRESH_MSG);
		}
	}
}
