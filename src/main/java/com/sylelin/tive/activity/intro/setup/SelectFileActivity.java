/*
 * Scans storage for XML files and lets the user pick one to import. onCreate starts a task whose
 * doInBackground appends the files from the download directory, and then those from the storage
 * root, to mTiveDataSet. onCompleted then shows them in the list or, when none were found, shows
 * an error dialog. The OK navigation button returns the selected row's _path extra with result
 * code 8. The back button, or the dialog's OK button, finishes with result code 4.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.SelectFileAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.util.TiveXMLManager;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * Lists XML files found in storage and returns the path of the selected one.
 */
public class SelectFileActivity extends Activity implements
		AdapterView.OnItemClickListener, OnTiveNaviListener, OnTiveTaskListener,
		OnTiveDialogListener {

	/**
	 * The only dialog id used here; onDialogButtonClick checks it before finishing.
	 */
	private final int DIALOG_ERROR_EMPTY_FILE = 1;

	private Context mContext = null;
	private SelectFileAdapter mAdapter = null;
	private TiveNavigationBar mNavigationBar = null;
	private ListView mListView = null;
	private TiveDataSet mTiveDataSet = null;

	private TiveXMLManager mXmlManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_import);

		mContext = this;
		mTiveDataSet = new TiveDataSet();
		mXmlManager = new TiveXMLManager();

		initLayout();

		// Task id 0 is never checked, because doInBackground scans both directories whatever id it
		// gets.
		TiveTask task = new TiveTask(0,
				mContext, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The set is released before the field is cleared, so the release still reaches the
		// scanned rows.
		if (mTiveDataSet != null) {
			mTiveDataSet.release();
		}

		mContext = null;
		mTiveDataSet = null;
		mXmlManager = null;
		mAdapter = null;
		mListView = null;
		mNavigationBar = null;

		System.gc();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter != null) {
			mAdapter.setCheck(position);
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			this.setResult(4);
			finish();
		} else if (2 == buttonType) {

			// The adapter is created only when at least one file was found, so a null adapter
			// means the list is empty and the same error dialog is shown.
			if (null == mAdapter) {
				showTiveDialog(DIALOG_ERROR_EMPTY_FILE);
			} else {
				TiveData data = mAdapter.getSelectedData();
				Intent it = new Intent();
				// The row's _path value is handed back to the caller under the same extra key.
				String filePath = data.get("_path");
				it.putExtra("_path", filePath);
				this.setResult(8, it);
				finish();
			}
		}
		return false;
	}

	@Override
	public Integer doInBackground(int taskId) {

		// Both scans append to one set, the download directory first and then the storage root, so
		// rows from the download directory come first.
		mXmlManager.findXML(mContext, TiveUtil.getStorageDirectory("download"),
				mTiveDataSet);
		mXmlManager.findXML(mContext, TiveUtil.getStorageDirectory(),
				mTiveDataSet);

		return 1;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		// An empty result leads to the error dialog, whose OK button ends the activity with result
		// code 4.
		if (mTiveDataSet != null && mTiveDataSet.getDataCount() > 0) {
			if (mAdapter == null) {
				mAdapter = new SelectFileAdapter(mContext, mTiveDataSet);
				mListView.setAdapter(mAdapter);
			} else {
				TiveLog.print("SelectFileAdapter is not null!");
			}

		} else {
			showTiveDialog(DIALOG_ERROR_EMPTY_FILE);
		}

	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Only the OK button (type 0) of the empty-file dialog finishes the activity.
		if (dialogId == DIALOG_ERROR_EMPTY_FILE
				&& buttonType == 0) {
			this.setResult(4);
			finish();
		}

		return false;
	}

	private void initLayout() {
		// NavigationBar
		mNavigationBar = (TiveNavigationBar) this
				.findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_import);
		mNavigationBar.setButton(1,
				R.string.btn_back, 0);
		mNavigationBar.setButton(2,
				R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);

		// Import file list
		mListView = (ListView) this.findViewById(R.id.select_import_list);
		mListView.setOnItemClickListener(this);
	}

	private void showTiveDialog(int dialogId) {
		// The dialog id is passed to the dialog, and onDialogButtonClick compares it with
		// DIALOG_ERROR_EMPTY_FILE; the title and message are the same for any id.
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setMessage(getResources().getString(
				R.string.dialog_message_select_import_file));
		dlg.setButton(0, getResources()
				.getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

}
