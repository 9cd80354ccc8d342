/*
 * Runs one job for an OnTiveTaskListener on an AsyncTask. The work happens in
 * doInBackground(taskId) on a worker thread, and the result goes to onCompleted(taskId, result) on
 * the UI thread. Passing the id through lets one listener tell several tasks apart. The mode
 * decides whether a non-cancelable LoadingDialog is shown and whether this task hides it.
 * TASK_MODE_SKIP_HIDE leaves the dialog open and hands it to TiveUtil.
 */
package com.sylelin.tive.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveTask extends AsyncTask<String, Integer, Integer>
{
	/**
	 * Loading-dialog modes; any value outside these three is treated like TASK_MODE_DEFAULT.
	 */
	public static final int TASK_MODE_DEFAULT = 0;
	public static final int TASK_MODE_SKIP_HIDE = 1;
	public static final int TASK_MODE_NO_LOADING = 2;

	/**
	 * Task ids for callers to pass in; this class only forwards them and never interprets them.
	 */
	public static final int TASK_SELECT_LAYOUT = 10;
	public static final int TASK_INSERT_LAYOUT = 11;
	public static final int TASK_UPDATE_LAYOUT = 12;
	public static final int TASK_DELETE_LAYOUT = 13;
	
	public static final int TASK_SELECT_DEVICE_LIST = 20;
	public static final int TASK_SAVE_DEVICE_DATA = 30;
	
	private int mTaskId = -1;
	private Context mContext = null;
	private OnTiveTaskListener mListener = null;
	/**
	 * 0 is TASK_MODE_DEFAULT, which the three-argument constructor relies on.
	 */
	private int mMode = 0;

	private LoadingDialog mLoadingDialog = null;

	public TiveTask(int taskId, Context context, OnTiveTaskListener listener)
	{
		mTaskId = taskId;
		mContext = context;
		mListener = listener;
	}

	public TiveTask(int taskId, Context context, boolean skipHideLoading, OnTiveTaskListener listener)
	{
		mTaskId = taskId;
		mContext = context;
		mListener = listener;
		mMode = skipHideLoading ? TASK_MODE_SKIP_HIDE : TASK_MODE_DEFAULT;
	}

	public TiveTask(int taskId, Context context, int mode, OnTiveTaskListener listener)
	{
		mTaskId = taskId;
		mContext = context;
		mListener = listener;
		mMode = mode;
	}
	
	@Override
	protected Integer doInBackground(String... params)
	{
		// The String parameters are ignored; with no listener the result is null.
		Integer ret = (mListener == null ? null : mListener.doInBackground(mTaskId));
		return ret;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
	}

	@Override
	protected void onCancelled()
	{
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// The listener runs first, so the dialog stays visible while it updates the UI.
		if (mListener != null)
			mListener.onCompleted(mTaskId, result);
		
		switch (mMode)
		{
			case TASK_MODE_DEFAULT:
				hideLoadingDialog();
				break;
				
			case TASK_MODE_SKIP_HIDE:
				break;
				
			case TASK_MODE_NO_LOADING:
				break;
				
			default:
				hideLoadingDialog();
				break;
		}
	}

	@Override
	protected void onPreExecute()
	{
		switch (mMode)
		{
			case TASK_MODE_DEFAULT:
				showLoadingDialog(mContext);
				break;
				
			case TASK_MODE_SKIP_HIDE:
				showLoadingDialog(mContext);
				break;
				
			case TASK_MODE_NO_LOADING:
				break;
				
			default:
				showLoadingDialog(mContext);
				break;
		}
	}
	
	/**
	 * Any dialog this task is already showing is dismissed first, so only one is ever open per
	 * task.
	 */
	private void showLoadingDialog(Context context)
	{
		hideLoadingDialog();

		mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
		
		// In skip-hide mode onPostExecute never dismisses the dialog, so it is handed to TiveUtil
		// for other code to close.
		if (mMode == TASK_MODE_SKIP_HIDE)
			TiveUtil.setLoadingDialog(mLoadingDialog);
	}
	
	private void hideLoadingDialog()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}	
}
