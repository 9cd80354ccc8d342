package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.MultipleSelectCameraAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * Screen for picking several devices from a list. On OK it returns their ids (joined with ":")
 * and names (joined with line breaks) to the caller, tagged with the channel index it was given.
 */
public class MultipleSelectDeviceActivity extends Activity implements AdapterView.OnItemClickListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveFuncBarListener {
	
	private final int TASK_SELECT_DEVICE		= 0;	

	private Context mContext					= null;
	
	private ListView mListView					= null;
	
	private MultipleSelectCameraAdapter mAdapter				= null;
	private TiveNavigationBar mNavigationBar	= null;
	private TiveFunctionBarLocal mFunctionBar			= null;

	private TiveDataSet mTiveDataSet			= null;
	private TiveDataSet mSelectedDataSet		= null;
	
	private int mChannelIndex 					= -1;
	/**
	 * This caps how many rows the adapter lets be checked. It stays 1 if the caller passes no
	 * value.
	 */
	private int mMaxSelectChannel 				= 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_camera);
		
		mContext = this;
		
		Intent intent = getIntent();
		if (intent != null) {
			// 설정 Channel Index
			mChannelIndex = intent.getIntExtra("channelKey", -1);
			// Max Channel
			mMaxSelectChannel = intent.getIntExtra("maxSelectChannelKey", 1);
			
			TiveLog.print("[MultipleSelectDeviceActivity] (onCreate) mChannelIndex=" + mChannelIndex +
					", mMaxSelectChannel=" + mMaxSelectChannel);
		}
		
		// 레이아웃 초기화
		initLayout();
		// 장치 Select
		TiveTask task = new TiveTask(TASK_SELECT_DEVICE, mContext, this);
		task.execute(new String[0]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The selected set is only cleared, while the full set is released. This matches the
		// different handling each set gets elsewhere.
		if (mSelectedDataSet != null) {
			mSelectedDataSet.clear();
			mSelectedDataSet = null;
		}
		if (mTiveDataSet != null) {
			mTiveDataSet.release();
			mTiveDataSet = null;
		}
		
		mListView = null;
		mAdapter = null;
		mNavigationBar = null;
		mFunctionBar	= null;	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			mAdapter.setCheck(position);
		}
	}
	
	/**
	 * 레이아웃을 Initialize 하는 함수이다.
	 */
	private void initLayout() {
		TiveLog.print("[MultipleSelectDeviceActivity] (initLayout)");
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		
		// Left button - back button
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		// Right Button - ok button
		mNavigationBar.setButton(2, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);
		
		// hide function bar
		mFunctionBar = (TiveFunctionBarLocal)findViewById(R.id.functionbar);
		mFunctionBar.setVisibility(View.GONE);
		
		// list
		mListView = (ListView)findViewById(R.id.select_camera_list);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * do in background 함수이다.
	 * @param taskID 수행할 작업 ID(요청 ID)
	 * 
	 */
	@Override
	public Integer doInBackground(int taskID) {
		// Runs off the UI thread, so it only fills mTiveDataSet. The list is built later in
		// onCompleted, on the UI thread.
		if (taskID == TASK_SELECT_DEVICE) {
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		} 

		return null;
	}

	@Override
	public void onCompleted(int taskID, Integer result) {
		// A null result from the query leaves the list without an adapter. OK then answers with
		// result code 5.
		if ((taskID == TASK_SELECT_DEVICE) && (mTiveDataSet != null) && (mListView != null)) {
			if (mAdapter == null) {
				mAdapter = new MultipleSelectCameraAdapter(mContext, mTiveDataSet, mMaxSelectChannel);
				mListView.setAdapter(mAdapter);
			} else {
				// Calling this a second time reuses the existing adapter and passes it the new
				// data, which keeps the current ListView binding.
				mAdapter.notifyDataSetChanged(mTiveDataSet);
			}
		}
	}
	
	/**
	 * 네비게이션 버튼을 눌렀을 때 발생하는 함수이다.
	 * @param type 버튼이 어떤 버튼이지 Id값이 넘어온다.
	 */
	@Override
	public boolean onNaviButtonClick(int type) {
		// Every branch, including unknown types, falls through to finish(). Type 1 (back) returns
		// code 4 with no data. Code 5 means nothing was chosen, and code 3 means a selection is
		// attached.
		switch (type) {
			case 1 : {
				// Back Button
				setResult(4);
			} break;
			case 2 : {
				if (mAdapter == null) {
					setResult(5);
				} else {
					mSelectedDataSet = mAdapter.getCheckedData();
					if ((mSelectedDataSet != null) && (mSelectedDataSet.getDataCount() > 0)) {
						// 선택된 데이터 얻기
						mAdapter.getSelectedData();
						Intent intent = new Intent();
						// 전달된 Channel Index 설정하기
						intent.putExtra("channelKey", mChannelIndex);
						
						// 선택된 데이터를 ":"로 나뉘어지는 값으로 만들기
						String deviceIdList = new String();
						String deviceNameList = new String();
						int deviceCount = mSelectedDataSet.getDataCount();
						
						// Builds parallel lists that share one order. Three picks with ids 2, 5
						// and 9 give "2:5:9", their names give something like "A\nB\nC", and the
						// count is 3.
						for (int i = 0; i < deviceCount; i++) {
							TiveData check_data = mSelectedDataSet.getData(i);
							// The separator only goes between items, so one pick gives just "2"
							// with no ":" at all.
							if (i > 0) {
								deviceIdList = deviceIdList + ":";
								deviceNameList = deviceNameList + "\n";
							}
														
							int device_id = check_data.getInt("_type_index");
							deviceIdList = deviceIdList + Integer.toString(device_id);
							// Names are joined with line breaks, which a name (a single-line
							// field) does not hold, so a name with ":" stays whole.
							String device_name = String.valueOf(check_data.get("_name"));
							deviceNameList = deviceNameList + device_name;
						}
						
						// 저장값 세팅하기
						intent.putExtra("multiDeviceIdKey", deviceIdList);
						intent.putExtra("multiDeviceNameKey", deviceNameList);
						intent.putExtra("multiDeviceCountKey", deviceCount);
						// 결과값 응답하기
						setResult(3, intent);
					} else {
						setResult(5);
					}  
				}
			} break;
			default : {
			} break;
		}

		// 현재 Activity 종료하기
		finish();
		
		return false;
	}
	
	@Override
	public void onTiveFilterChanged(int type) {
	}
	
	@Override
	public void onTiveTextChanged(String text) {
		if (mAdapter != null) {
			mAdapter.onTextChanged(text);
		}
	}
	
	/** 검색필터 Clear */
	@Override
	public void onTiveClearFilter() {
	}
}
