/*
 * Lets the user export stored camera entries to an XML file and then, if they choose, send it by
 * email. onCreate runs a task that merges the device and DVR lists into mTiveDataSet. When that
 * task completes, the set is bound to the list adapter. The part and all buttons choose
 * mSelectedDataSet, either the adapter's checked rows or the whole set, and then run the export
 * task, which writes the XML to storage. When that task completes with a non-null result, the last
 * exported path is kept in mFilePath and a dialog offers to mail that file. The task id given to
 * TiveTask picks the branch taken in both doInBackground and onCompleted.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.SelectExportDataAdapter;
import com.sylelin.tive.database.DatabaseHandler;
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

import java.io.File;

import org.w3c.dom.Document;

public class SelectExportDataActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnTiveNaviListener,
		OnTiveTaskListener {

	/**
	 * Task ids passed to TiveTask and matched in doInBackground and onCompleted, so one listener
	 * can tell the loading step from the export step.
	 */
	private final int TASK_SELECT_CAMERA_DATASET = 1;
	private final int TASK_EXPORT_CAMERA_LIST = 2;

	private Context mContext = null;
	private SelectExportDataAdapter mAdapter = null;
	private TiveNavigationBar mNavigationBar = null;
	private ListView mListView = null;
	private TiveDataSet mTiveDataSet = null;
	/**
	 * Rows chosen for export; doInBackground reads them. After exportAll this is the same object
	 * as mTiveDataSet, and after exportPart it is the adapter's checked subset.
	 */
	private TiveDataSet mSelectedDataSet = null;
	private TiveXMLManager mXMLManager = null;

	/**
	 * Path of the last saved XML file; it is set only after an export task completes with a
	 * non-null result, and sendToEmail reads it.
	 */
	private String mFilePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_export_data);

		mContext = this;
		mXMLManager = new TiveXMLManager();

		initLayout();

		TiveTask task = new TiveTask(TASK_SELECT_CAMERA_DATASET, this, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The selected set is cleared before the full set is released. After exportAll both fields
		// refer to one set, so clear runs on it before release.
		if (mSelectedDataSet != null) {
			mSelectedDataSet.clear();
			mSelectedDataSet = null;
		}

		if (mTiveDataSet != null) {
			mTiveDataSet.release();
			mTiveDataSet = null;
		}

		if (mNavigationBar != null) {
			mNavigationBar.release();
			mNavigationBar = null;
		}

		mXMLManager = null;
		mContext = null;
		mAdapter = null;
		mListView = null;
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
		// The adapter exists only after the loading task completes, so taps made before that are
		// ignored.
		if (mAdapter != null) {
			mAdapter.setCheck(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_export_btn_part:
			// Select Dataset and Start task
			exportPart();
			break;
		case R.id.select_export_btn_all:
			// Select Dataset and Start task
			exportAll();
			break;
		default:
			break;
		}
	}

	private void exportAll() {
		// The whole merged set is exported by sharing the reference; no rows are copied.
		mSelectedDataSet = mTiveDataSet;
		TiveTask task = new TiveTask(TASK_EXPORT_CAMERA_LIST, this, this);
		task.execute();
	}

	private void exportPart() {

		if (mAdapter != null) {
			mSelectedDataSet = mAdapter.getCheckedData();

			// With no rows checked, the export task is not started and only a log line is written.
			if (mSelectedDataSet.getDataCount() <= 0) {
				TiveLog.print("mSelectedDataSet.getDataCount() <= 0");
				return;
			}

			TiveTask task = new TiveTask(TASK_EXPORT_CAMERA_LIST, this, this);
			task.execute();

		}
	}

	private void showResultDialog() {

		TiveDialog dlg = new TiveDialog(this);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setMessage(getResources().getString(
				R.string.dialog_message_sendmail));
		// Button type 0 is the yes button that the listener below checks; type -1 is no and does
		// nothing.
		dlg.setButton(0, getResources()
				.getString(R.string.dialog_button_yes));
		dlg.setButton(-1, getResources()
				.getString(R.string.dialog_button_no));
		dlg.setDialogListener(new OnTiveDialogListener() {

			@Override
			public boolean onDialogButtonClick(int dialogId, int buttonType) {

				// Click Positive Button
				if (buttonType == 0) {
					sendToEmail();
				}
				return false;
			}
		});
		dlg.show();
	}

	private void sendToEmail() {
		if (mFilePath != null) {
			// The XML file is attached as a file URI with type text/xml, and a chooser lets the
			// user pick the mail app.
			Uri uri = Uri.fromFile(new File(mFilePath));
			Intent send = new Intent(Intent.ACTION_SEND);
			send.putExtra(Intent.EXTRA_SUBJECT, "Tive camera list.");
			send.putExtra(Intent.EXTRA_STREAM, uri);

			send.setType("text/xml");
			startActivity(Intent.createChooser(send, "Choose Email Client"));
		}
	}

	private void initLayout() {
		// NavigationBar
		mNavigationBar = (TiveNavigationBar) this
				.findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_export);
		mNavigationBar.setButton(1,
				R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1,
				4);
		mNavigationBar.setClickListener(this);

		// Select Export List
		mListView = (ListView) this.findViewById(R.id.select_export_list);
		mListView.setOnItemClickListener(this);

		// Bottom Button(Export all / Export part)
		TiveUtil.setViewWithClickListener(this, this,
				R.id.select_export_btn_part);
		TiveUtil.setViewWithClickListener(this, this,
				R.id.select_export_btn_all);
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Button 1 is the back button set in initLayout; pressing it finishes the activity with
		// result code 4.
		if (1 == buttonType) {
			this.setResult(4);
			finish();
		}
		return false;
	}

	@Override
	public Integer doInBackground(int taskId) {

		// Create the XML from the selected data set and save it to storage
		if (taskId == TASK_EXPORT_CAMERA_LIST) {

			// Returning null makes onCompleted skip the result dialog; the same happens below when
			// saveXML reports failure.
			if (mSelectedDataSet == null || mSelectedDataSet.getDataCount() <= 0) {
				return null;
			}

			// The crypto flag comes from the preference key keyCrypto in the file prefTive,
			// defaults to false, and is passed to createXML.
			SharedPreferences pref = getSharedPreferences("prefTive", 0);
			boolean cryptoConfig = pref.getBoolean("keyCrypto", false);

			Document doc = mXMLManager.createXML(mSelectedDataSet,
					cryptoConfig);

			if (doc != null) {
				String targetPath = TiveUtil.getStorageDirectory()
						.getAbsolutePath();
				boolean isExported = mXMLManager.saveXML(doc, targetPath);

				if (isExported != true) {
					return null;
				}
			}
		} else if (taskId == TASK_SELECT_CAMERA_DATASET) {

			TiveDataSet tiveDataSet;
			tiveDataSet = new TiveDataSet();

			// Device entries are added before DVR entries, so the merged set holds the device rows
			// first.
			TiveDataSet deviceDataSet = DatabaseHandler.getInstance()
					.selectDeviceList(this);
			TiveDataSet dvrDataSet = DatabaseHandler.getInstance()
					.selectDVRList(this);

			TiveUtil.addTiveDataSet(tiveDataSet, deviceDataSet);
			TiveUtil.addTiveDataSet(tiveDataSet, dvrDataSet);

			// This is the only place mTiveDataSet is set; onCompleted uses it to build the
			// adapter, and exportAll reads it.
			mTiveDataSet = tiveDataSet;
		} else {
			TiveLog.error("Task id: " + taskId);
		}

		return 1;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_EXPORT_CAMERA_LIST) {
			// A null result means nothing was written, so no dialog is shown.
			if (result != null) {
				// The path is read from the same XML manager that saved the file in
				// doInBackground.
				mFilePath = mXMLManager.getLastestExportedPath();
				showResultDialog();
			}
		} else if (taskId == TASK_SELECT_CAMERA_DATASET) {
			// The adapter is built only once, and the loading task is started only from onCreate.
			if (mAdapter == null) {
				mAdapter = new SelectExportDataAdapter(mContext, mTiveDataSet);
				mListView.setAdapter(mAdapter);
			}
		} else {
			TiveLog.error("Task id: " + taskId);
		}
	}
}
