/*
 * Lists the devices and DVRs stored in the database so the user can check one entry, then exports
 * the checked entry. A single task with id 20, started in onCreate, builds the list and attaches
 * the adapter on success. An empty result shows an error dialog that closes the screen with result
 * code 4. The OK navigation button asks whether to encrypt, and the answer is sent with the
 * selected item to a data manager picked by TiveDataManagerFactory.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.SelectExportCameraAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

public class SelectExportCameraActivity extends Activity implements 
																			OnTiveNaviListener,
																			AdapterView.OnItemClickListener,
																			OnTiveTaskListener,
																			OnTiveDialogListener
{
	/**
	 * Dialog ids passed to TiveDialog and compared again in onDialogButtonClick.
	 */
	private final int DIALOG_ERROR_EMPTY_DATA												= 1;
	private final int DIALOG_ASK_CRYPTO															= 2;
	
	private Context mContext 																	= null;
	private SelectExportCameraAdapter mAdapter													= null;
	private TiveNavigationBar mNavigationBar											= null;
	private ListView mListView																	= null;
	private TiveDataSet mTiveDataSet														= null; 
	/** ******************************************************************** */
	/** ******************************************************************** */
	/**
	 * m.life.cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initLayout();
		// Task id 20 is the only id that doInBackground and onCompleted act on.
		TiveTask task = new TiveTask(20, mContext, this);
		task.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the data set and navigation bar, then drops the references to the views,
		// adapter and data.
		if(mTiveDataSet != null)
			mTiveDataSet.release();
		if(mNavigationBar != null)
			mNavigationBar.release();
		
		mContext = null;
		mAdapter = null;
		mNavigationBar = null;
		mListView = null;
		mTiveDataSet = null;
		
		System.gc();
	}
	
	/** ******************************************************************** */
	/** ******************************************************************** */
	/**
	 * m.callback
	 */
	
	/**
	 * OnItemClickListener
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter != null)
		{
			// The adapter tracks the checked row, and getSelectedData reads it when the export is
			// confirmed.
			mAdapter.setCheck(position);
			
		}
	}
	
	/** ******************************************************************** */
	/**
	 * initLayout
	 */
	private void initLayout()
	{
		setContentView(R.layout.select_export_camera);
		
		// Navigation Bar
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_export);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);
		
		// List View
		mListView = (ListView)findViewById(R.id.select_export_camera_list);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public boolean onNaviButtonClick(int index) {
		boolean re = false;
		// Back returns result code 4 and closes the screen. OK only opens the encryption question;
		// the export happens in onDialogButtonClick.
		if(index == 1)
		{
			setResult(4);
			finish();
		}
		else if(index == 2)
		{
			showTiveDialog(DIALOG_ASK_CRYPTO);
		}
		return re;
	}
	
	/**
	 * OnTiveTaskListener
	 */
	@Override
	public Integer doInBackground(int taskid) {
		Integer re 	= null;
		if(taskid == 20)
		{
			TiveDataSet tiveDataSet = new TiveDataSet();
			TiveDataSet tiveDeviceDataSet	= DatabaseHandler.getInstance().selectDeviceList(this);
			TiveDataSet tiveDVRDataSet		= DatabaseHandler.getInstance().selectDVRList(this);
			
			// Both lists are merged into a new set, which is stored in mTiveDataSet before the
			// count check so that onCompleted can hand it to the adapter.
			TiveUtil.addTiveDataSet(tiveDataSet, tiveDeviceDataSet);
			TiveUtil.addTiveDataSet(tiveDataSet, tiveDVRDataSet);
			mTiveDataSet = tiveDataSet;
			
			// An empty list sets 0 as the failure code. Any result left unset becomes 1, the
			// success value that onCompleted tests with Tive.SUCCEEDED.
			if(mTiveDataSet == null || mTiveDataSet.getDataCount() == 0)
			{
				re = new Integer(0);	// Fail
			}
		}
		if(re == null)
			re = new Integer(1);		// SUCCESS
		return re;
	}
	@Override
	public void onCompleted(int taskid, Integer result) {
		if(taskid == 20)
		{
			if(Tive.SUCCEEDED(result.intValue()))
			{
				// The adapter is created only once, so the list is bound only on the first
				// successful load.
				if(mAdapter == null)
				{
					mAdapter = new SelectExportCameraAdapter(mContext, mTiveDataSet);
					mListView.setAdapter(mAdapter);		
				}
			}
			else
			{
				showTiveDialog(DIALOG_ERROR_EMPTY_DATA);
			}
		}
	}
	/**
	 * OnTiveDialogListener
	 */
	private void showTiveDialog(int what)
	{
		TiveDialog dlg = new TiveDialog(mContext, what);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if(what == DIALOG_ERROR_EMPTY_DATA)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_error_empty_file));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		}
		else if(what == DIALOG_ASK_CRYPTO)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_ask_crypto));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		}
		dlg.setDialogListener(this);
		dlg.show();
	}
	@Override
	public boolean onDialogButtonClick(int dialogId, int index) {
		boolean re = false;
		if(dialogId == DIALOG_ERROR_EMPTY_DATA)
		{
			if(index == 0)
			{
				setResult(4);
				finish();		
			}
		}
		else if(dialogId == DIALOG_ASK_CRYPTO)
		{
			// Yes is button index 0 and No is -1. Only index 0 turns encryption on, so every other
			// index exports without it.
			boolean isCrypto = false;
			if(index == 0)
				isCrypto = true;
				
			// Without an adapter, as after a failed load, nothing is exported.
			if(mAdapter == null)
				return re;
			TiveData tiveData = mAdapter.getSelectedData();
			TiveDataManagerFactory factory = new TiveDataManagerFactory();
			// The factory chooses a data manager for the selected item, which then sends that item
			// with the chosen encryption flag.
			factory.createDataManager(this, tiveData).sendData(tiveData, isCrypto);
		}
		return re;
	}
	
}
