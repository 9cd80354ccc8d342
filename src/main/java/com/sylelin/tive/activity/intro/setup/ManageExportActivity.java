/*
 * Lists XML files found in two storage directories and lets the user delete either the checked
 * ones or all of them. onCreate starts a TiveTask with a task id, and the doInBackground and
 * onCompleted callbacks branch on that id. The scan fills mTiveDataSet, and the adapter is built
 * from it once the scan completes. A button click raises mIsTaskBusy and opens a confirmation
 * dialog. Confirming starts a delete task, whose completion dialog then either rescans or closes
 * the screen, and any dialog button clears the busy flag.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.ManageExportAdapter;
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

/**
 * Task ids and dialog ids reuse the same small numbers, for example 1 is both the scan task and
 * the checked-delete dialog. They never collide because task ids only reach the task callbacks and
 * dialog ids only reach onDialogButtonClick.
 */
public class ManageExportActivity extends Activity implements OnTiveNaviListener, AdapterView.OnItemClickListener,
																									View.OnClickListener,
																									OnTiveTaskListener,
																									OnTiveDialogListener {
    /** 
     * XML 데이터를 검색한다.
     */
	private final int TASK_SELECT_DATA_FILE																			    = 1;
    /** 
     * 전체 파일을 삭제한다.
     */
	private final int TASK_DELETE_ALL																				    = 2;
    /** 
     * 선택한 파일을 삭제한다.
     */
	private final int TASK_DELETE_CHECKED																		= 3;

    /** 
     * 선택 삭제 Dialog
     */
	private final int DIALOG_DELETE_CHECKED																	    = 1;
    /** 
     * 전체 삭제 Dialog
     */
	private final int DIALOG_DELETE_ALL																				= 2;
    /** 
     * 파일 선택 없음 Dialog
     */
	private final int DIALOG_NOT_CHECKED																		= 3;
    /** 
     * 선택 삭제 완료 Dialog
     */
	private final int DIALOG_DELETED_CHECKED																= 4;
    /** 
     * 전체 삭제 완료 Dialog
     */
	private final int DIALOG_DELETED_ALL																		= 5;
	
	private Context mContext 																			= null;
	private ManageExportAdapter mAdapter																= null;
	private TiveNavigationBar mNavigationBar 												= null;
	private ListView mListView 																			= null;
	/**
	 * One data set is shared by the scan, the adapter and the delete-all pass, so delete-all
	 * removes every listed file, not just the checked ones.
	 */
	private TiveDataSet mTiveDataSet 																= null;
	private TiveXMLManager mXmlManager 															= null;
	/**
	 * Set on a button click and cleared only in onDialogButtonClick, so one dialog flow runs at a
	 * time.
	 */
	private boolean mIsTaskBusy 																			= false;

	/**
	 * Creating Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_export_file);

		mContext = this;
		mXmlManager = new TiveXMLManager();
		mTiveDataSet 	= new TiveDataSet();
		initLayout();

		// The list stays without an adapter until this scan completes, which is why the click
		// handlers check mAdapter for null.
		TiveTask task = new TiveTask(TASK_SELECT_DATA_FILE, this, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The data set is released here, and the null checks in onCompleted guard against a task
		// finishing after this point.
		if (mTiveDataSet != null) {
			mTiveDataSet.release();
		}

		mContext = null;
		mXmlManager = null;
		mTiveDataSet = null;
		mAdapter = null;
		mListView = null;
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

	/**
	 * Initialization UI Components.
	 */
	private void initLayout() {
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.text_export);
		mNavigationBar.setButton(1, R.string.btn_back,
				0);
		mNavigationBar.setButton(2, -1,
				4);
		mNavigationBar.setClickListener(this);

		mListView = (ListView)findViewById(R.id.manage_export_list);
		mListView.setOnItemClickListener(this);

		TiveUtil.setViewWithClickListener(this, this, R.id.manage_export_btn_part);
		TiveUtil.setViewWithClickListener(this, this, R.id.manage_export_btn_all);
		
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Left (back) button
		if (1 == buttonType) {
			finish();
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			// Only toggles the row's check state; nothing is deleted until a button is pressed and
			// confirmed.
			mAdapter.toggleCheck(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores extra clicks while a dialog flow is open.
		if (mIsTaskBusy) {
			TiveLog.print("Task is busy !!");
			return ;
		}

		mIsTaskBusy = true;

		switch (v.getId()) {
		case R.id.manage_export_btn_part: {
			if (mAdapter != null) {
				TiveDataSet dataSet = null;
				int count = 0;
				dataSet = mAdapter.getCheckedData();
				// With no rows checked, an OK-only notice is shown instead of the confirmation,
				// and closing it still clears the busy flag.
				count = dataSet.getDataCount();
				if (count <= 0) {
					showTiveDialog(DIALOG_NOT_CHECKED);
				} else {
					showTiveDialog(DIALOG_DELETE_CHECKED);
				}
			} else {
				// No dialog is shown, so nothing will clear the busy flag
				mIsTaskBusy = false;
			}
			break ;
		} // partial

		case R.id.manage_export_btn_all: {
			// Delete-all asks for confirmation even when the list is empty or still loading.
			showTiveDialog(DIALOG_DELETE_ALL);
			break ;
		} // full

		} // end switch
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_SELECT_DATA_FILE) {
			// Both directories are scanned into the same data set, the download subdirectory first
			// and then the base storage directory. The constant return value is not read by
			// onCompleted.
			mXmlManager.findXML(mContext, TiveUtil.getStorageDirectory("download"),
					mTiveDataSet);
			mXmlManager.findXML(mContext, TiveUtil.getStorageDirectory(), mTiveDataSet);
		}

		return 1;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		// Select Files
		if (taskId == TASK_SELECT_DATA_FILE) {
			if (mTiveDataSet != null) {
				mAdapter = new ManageExportAdapter(mContext, mTiveDataSet);
				mListView.setAdapter(mAdapter);
			}
		// Delete Files
		} else if (mTiveDataSet != null) {
			// Delete All
			if (taskId == TASK_DELETE_ALL) {
				// Every entry's "_path" value is turned into a File and deleted. For example, with
				// 3 scanned entries, 3 deletes are attempted and then the all-deleted dialog
				// appears.
				int count = mTiveDataSet.getDataCount();
				for (int i=0; i<count; i++) {
					String path = mTiveDataSet.getData(i).get("_path");
					File file = new File(path);
					file.delete();
				}

				// Complete delete all files
				showTiveDialog(DIALOG_DELETED_ALL);
			// Delete Checked
			} else if (taskId == TASK_DELETE_CHECKED) {
				// The checked set is read from the adapter when the task completes, not when the
				// button was pressed.
				TiveDataSet dataSet = mAdapter.getCheckedData();
				int count = dataSet.getDataCount();
				for (int i=0; i<count; i++) {
					String path = dataSet.getData(i).get("_path");
					File file = new File(path);
					file.delete();
				}

				// Complete delete checked files
				showTiveDialog(DIALOG_DELETED_CHECKED);
			}
		}
	}

	/**
	 * Show Tive Dialog.
	 * 
	 * @param dlgId		ID of Tive Dialog.
	 */
	private void showTiveDialog(int dlgId) {
		// The dialog id given here is handed back to onDialogButtonClick, which uses it to decide
		// the next step.
		TiveDialog dlg = new TiveDialog(this, dlgId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dlgId == DIALOG_DELETE_ALL) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_delete_all));
			// Button type 0 is the affirmative button, and only type 0 triggers deletion in
			// onDialogButtonClick; type -1 is the No button.
			dlg.setButton(0, 
					getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(-1, 
					getResources().getString(R.string.dialog_button_no));
		} else if (dlgId == DIALOG_DELETE_CHECKED) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_delete_checked));
			dlg.setButton(0, 
					getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(-1, 
					getResources().getString(R.string.dialog_button_no));
		} else if (dlgId == DIALOG_NOT_CHECKED) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_checked));
			dlg.setButton(0, 
					getResources().getString(R.string.dialog_button_ok));
		} else if (dlgId == DIALOG_DELETED_CHECKED) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_deleted_checked));
			dlg.setButton(0, 
					getResources().getString(R.string.dialog_button_ok));
		} else if (dlgId == DIALOG_DELETED_ALL) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_deleted_all));
			dlg.setButton(0, 
					getResources().getString(R.string.dialog_button_ok));
		}

		dlg.setDialogListener(this);
		dlg.show();
	}

	/**
	 * Refresh UI Components.
	 */
	private void refresh() {
		// The adapter is detached and the data set cleared before rescanning, so the new scan does
		// not append onto the old entries.
		mListView.setAdapter(null);
		mAdapter = null;
		mTiveDataSet.clear();
		TiveTask task = new TiveTask(TASK_SELECT_DATA_FILE, this, this);
		task.execute();
	}

	/**
	 * Delete File
	 * 
	 * @param isChecked		true to delete only the checked files, false to delete all.
	 */
	private void deleteFile(boolean isChecked) {
		TiveTask task = null;

		if (isChecked) {
			task = new TiveTask(TASK_DELETE_CHECKED, this, this);
		} else {
			task = new TiveTask(TASK_DELETE_ALL, this, this);
		}
		task.execute();
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Confirming delete-all starts TASK_DELETE_ALL, and confirming delete-checked starts
		// TASK_DELETE_CHECKED. Pressing No starts no task.
		if (dialogId == DIALOG_DELETE_ALL) {
			if (buttonType == 0) {
				deleteFile(false);
			}
		} else if (dialogId == DIALOG_DELETE_CHECKED) {
			if (buttonType == 0) {
				deleteFile(true);
			}
		} else if (dialogId == DIALOG_NOT_CHECKED) {
			// Nothing to do
		} else if (dialogId == DIALOG_DELETED_CHECKED) {
			// After a checked delete the list is rebuilt from disk, while after deleting all files
			// the screen closes.
			refresh();
		} else if (dialogId == DIALOG_DELETED_ALL) {
			finish();
		}

		// Reached for every dialog and button, so No, OK and the start of a delete all unlock
		// further clicks.
		mIsTaskBusy = false;

		return false;
	}
}
