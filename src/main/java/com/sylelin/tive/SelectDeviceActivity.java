/*
 * Lets the user pick one device from a list and returns the choice to the caller for a given
 * channel. onCreate reads the channel index, builds the bars and list, and starts a TiveTask whose
 * doInBackground loads a data set from DatabaseHandler. onCompleted then binds SelectCameraAdapter
 * to that set or refreshes it. List taps mark a row, and typed text goes to the adapter's
 * onTextChanged. The OK button puts the channel and the selected row's index and name into the
 * result, back and an empty choice return plain result codes, and every button press finishes the
 * activity.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.SelectCameraAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveNavigationBar;

public class SelectDeviceActivity extends Activity implements AdapterView.OnItemClickListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveFuncBarListener
{
	private final int TASK_SELECT_DEVICE = 0;

	private Context  mContext 			= null;
	private int 	mChannelIndex 		= -1;
	private ListView mListView 			= null;
	private SelectCameraAdapter 		mAdapter 			= null;
	private TiveNavigationBar			mNavigationBar		= null;
	private TiveFunctionBarLocal		mFunctionBar		= null;
	private TiveDataSet					mTiveDataSet		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_camera);

		mContext = this;
		Intent intent = getIntent();

		if(intent != null)
		{
			// A missing extra leaves -1, which is passed back unchanged in the result.
			mChannelIndex = intent.getIntExtra("channelKey", -1);
		}

		initLayout();

		TiveTask task = new TiveTask(TASK_SELECT_DEVICE, mContext, this);
		task.execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clearing the references makes a late onCompleted fail its null checks and skip binding.
		mListView		= null;
		mAdapter 		= null;
		mNavigationBar	= null;
		mFunctionBar	= null;
		mTiveDataSet	= null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps before the data set is bound are ignored because the adapter does not exist yet.
		if(mAdapter != null)
			mAdapter.setCheck(position);
	}



	private void initLayout() 
	{

		//////////////////////////////////////////////////////////////
		/// navigation bar
		mNavigationBar	= (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		mNavigationBar.setButton(1,  R.string.btn_back , 0);
		mNavigationBar.setButton(2, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);

		
		
		//////////////////////////////////////////////////////////////
		mFunctionBar = (TiveFunctionBarLocal)findViewById(R.id.functionbar);
		mFunctionBar.setOnTiveFuncBarListener(this);
		mFunctionBar.disableSpinner();

		mListView = (ListView)findViewById(R.id.select_camera_list);
		mListView.setOnItemClickListener(this);
		
	}
	
	
	
	public Integer doInBackground(int taskId)
	{
		if(TASK_SELECT_DEVICE == taskId)
		{
			// The loaded set is kept in a field because onCompleted, not this method, hands it to
			// the adapter.
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		}
		return null;
	}

	public void onCompleted(int taskId, Integer result)
	{
		if(TASK_SELECT_DEVICE == taskId)
		{
			if(null != mTiveDataSet && null != mListView)
			{
				// The first completion creates and attaches the adapter; later ones pass the new
				// set to the existing adapter.
				if(null == mAdapter)
				{
					mAdapter = new SelectCameraAdapter(mContext, mTiveDataSet);
					mListView.setAdapter(mAdapter);
				}
				else
				{
					mAdapter.notifyDataSetChanged(mTiveDataSet);
				}
			}
		}
	}

	public boolean onNaviButtonClick(int buttonType)
	{
		// Button 1 is back (result 4); button 2 is OK (result 3 with data, or 5 when nothing
		// is chosen).
		if(1 == buttonType)
		{
			setResult(4);
		}
		else if(2 == buttonType)
		{
			// OK with no adapter or no selected row returns code 5 and no data.
			if(null == mAdapter || null == mAdapter.getSelectedData())
			{
				setResult(5);
			}
			else
			{
				TiveData selectedData = mAdapter.getSelectedData();
				Intent data = new Intent();
				// For example, an incoming channelKey of 2 and a selected row whose _type_index is
				// 7 return code 3 with channelKey 2, _index 7 and that row's _name.
				data.putExtra("channelKey", 	mChannelIndex);
				data.putExtra("_index",		selectedData.getInt("_type_index"));
				data.putExtra("_name", 	selectedData.get("_name") );
				setResult(3, data);
			}
		}
		// Reached for every button type; types other than 1 and 2 finish without setting a result
		// here.
		finish();
		return false;
	}


	public void onTiveFilterChanged(int filterType)
	{
	}

	public void onTiveTextChanged(String text)
	{
		// Text changes before the list is loaded are dropped.
		if(mAdapter != null)
			mAdapter.onTextChanged(text);

	}

	public void onTiveClearFilter()
	{
	}

}
