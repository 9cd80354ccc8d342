/*
 * Shows the cameras, layouts and recorders stored in the database as a list, and opens other
 * screens for them. Loading, deleting, saving a new order and closing each run as a TiveTask. The
 * task calls back doInBackground and then onCompleted with its task id; both methods dispatch on
 * that id, pass results through mTiveDataSet and refresh the list through setAdapter. A thumbnail
 * click builds a quick action menu, and its stored list index is shared by onClick, the delete
 * task and the delete completion. A long press stages a new order in the adapter, which is written
 * only when the edit bar's OK is pressed. The three boolean flags order suspend, restart and
 * release around the activity lifecycle.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.activity.device.LocalReplayListActivity;
import com.sylelin.tive.activity.device.RemoteReplayActivity;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupActivity;
import com.sylelin.tive.activity.group.LayoutViewerActivity;
import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.activity.management.ModifyDeviceActivity;
import com.sylelin.tive.activity.management.ModifyLayoutActivity;
import com.sylelin.tive.activity.management.ModifyRecorderActivity;
import com.sylelin.tive.activity.recorder.RecorderViewLiveActivity;
import com.sylelin.tive.activity.recorder.RecorderViewRemoteReplayActivity;
import com.sylelin.tive.adapter.MainLocalListAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.TiveLocalReplayThumbnailDelete;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveEditControlBar;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveListView;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;

import exam.aview.jniRTSP;

/**
 * MainLocalActivity 클래스입니다. <br>
 * - MainLocalActivity 데이터베이스에 저장된 카메라, 레이아웃, 레코더 목록을 출력합니다. <br>
 * - MainLocalActivity onPause되는 경우 Viewer를 대기 상태로 두고, onResume에서 다시 시작합니다.<br>
 * - MainLocalActivity Key Back을 눌러 Activity가 완전히 finish되는 경우 Release Task를 수행합니다.<br>
 * - MainLocalActivity Scenario Loading 진행과 Key Back의 경우는 execute함수를 통해 시도해야 하며, <br>
 * 	그외의 경우는 UI Thread에 의한 작업이므로 step1(onThumbClick) or step3(onClick)의 과정을 통해 함수를 호출합니다.<br>
 * <br>
 ******************************************* 실행 순서 ******************************************************<br>
 * 	Scenario1)<br>
 * 	Loading: step1.Class 생성 -> step2.doInBackgroud (here: DB Loading) -> step3.onComplete(here: Adapter Setting)<br>
 * 	Scenario2)<br>
 * 	Add:: step1.clickAdd<br>
 * 	Update or Delete:: step1.startQuickAction(click thumbnail) -> step2.initQuickAction(Layout Add) -> <br>
 * 	step3.onClick(QuickAction call)<br>
 * 	Scenario3)<br>
 * 	Remove Activity:: step1.onKeyBack -> step2.execute -> step3.onComplete(Activity finish())<br>
 *<br>
 */
public class MainLocalActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener,
		OnTiveFuncBarListener, OnTiveClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		TiveListView.RemoveListener, TiveListView.DropListener, OnTiveThumbClickListener {
	// Task handle type
	final private int TASK_LOADING = 1;
	final private int TASK_RELEASE = 2;
	final private int TASK_SUSPEND = 3;
	final private int TASK_RESTART = 4;
	/**
	 * Data tasks use ids 11 and 12 and lifecycle tasks use 1 to 4. doInBackground and onCompleted
	 * have branches only for loading, release, delete and update, so suspend and restart tasks get
	 * null from doInBackground and have no completion step.
	 */
	final private int TASK_DELETE = 11;
	final private int TASK_UPDATE = 12;

	// DoInBackground Result
	final private int DOINBACKGROUND_RESULT_OK = 0;
	/**
	 * These failure codes are also passed to showTiveDialog and onDialogButtonClick as dialog ids.
	 * They stay below 11, so they never match a DIALOG_* id.
	 */
	final private int DOINBACKGROUND_RESULT_FAIL_LOAD_DB = 1;
	final private int DOINBACKGROUND_RESULT_FAIL_DELETE = 2;

	// Dialog string
	final private int DIALOG_INVALID_DATA = 11;
	final private int DIALOG_ASK_DELETE = 12;
	final private int DIALOG_EXISTS_FILTER = 13;

	// Quick Action Item
	final private int QUICK_ACTION_LIVE = 1;
	/**
	 * createQuickActionItem sets each value as a menu item's tag, and onClick reads it back to
	 * choose the action, so the values must stay distinct.
	 */
	final private int QUICK_ACTION_EDIT = 2;
	final private int QUICK_ACTION_DELETE = 3;
	final private int QUICK_ACTION_REMOTE = 4;
	final private int QUICK_ACTION_LOCAL = 5;
	final private int QUICK_ACTION_SETUP = 6;

	// Activity 전역멤버변수
	private Context								mContext = null;
	private TiveFunctionBarLocal				mFunctionBar = null;
	private TiveEditControlBar					mEditControlBar = null;
	private TiveListView						mListView = null;
	private MainLocalListAdapter				mListAdapter = null;
	private TiveDataSet							mTiveDataSet = null;
	/**
	 * Rebuilt on every thumbnail click. Its list index is the only record of which row the menu,
	 * the delete confirmation, the delete task and its completion refer to.
	 */
	private TiveQuickAction						mCustomQuickAction = null;
	private TiveActionItem						mLiveActionItem = null;
	private TiveActionItem						mEditActionItem = null;
	private TiveActionItem						mDelActionItem = null;
	private TiveActionItem						mRemoteActionItem = null;
	private TiveActionItem						mLocalActionItem = null;
	private TiveActionItem						mSetupActionItem = null;
	/**
	 * Set when the first loading task completes, even if the load failed. Suspend only runs after
	 * it is set, and release uses it to choose between a task and an immediate finish.
	 */
	private boolean								mIsLoadingCompleted = false;
	/**
	 * Set by the first release and never cleared here, so later Back presses and dialog OKs start
	 * nothing.
	 */
	private boolean								mIsWorking = false;
	/**
	 * Set when a suspend task is started and cleared when the matching restart is started, so
	 * onResume restarts only what onPause suspended.
	 */
	private boolean								mIsSuspended = false;


	// 기본 Activity Creation 함수
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TiveLog.print("MainLocalActivity::onCreate");
		// bCheckError stays true unless the activity has no intent. In that case only the
		// invalid-data dialog is shown, and its OK finishes the activity at once because loading
		// never completed.
		boolean bCheckError = true;

		// 1. Activity 전역멤버변수 메모리 생성
		mContext = this;
		
		// 2. Launch Flag Check
		Intent launch_intent = this.getIntent();
		if (launch_intent == null) bCheckError = false;

		// 3. Layout Setting
		if (bCheckError == true) {
			// initLayout must run before loading starts, because onCompletedTASK_LOADING hands the
			// adapter to mListView, which initLayout looks up.
			initLayout();
			createQuickActionItem();
			startLoadingTask();
		}
		else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("MainLocalActivity::onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("MainLocalActivity::onPause");
		// Nothing is suspended until loading has completed.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("MainLocalActivity::onResume");
		// Runs only after onPause started a suspend, so the first onResume after onCreate starts
		// nothing.
		startRestartViewerTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is handled here; add, live view, edit and remote setup launches use
		// it. Remote replay screens launch with code 5, land in the default branch and are only
		// logged.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case TiveConstant.RESULT_CODE_CANCEL:
				// Nothing...
				TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_CANCEL");
				break;
			// Inserts and updates both reload the whole list from the database. Cancel and any
			// other result code leave the list as it is.
			case TiveConstant.RESULT_CODE_INSERT:
				TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_INSERT");
				startLoadingTask();
				break;
			case TiveConstant.RESULT_CODE_UPDATE:
				TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_UPDATE");
				startLoadingTask();
				break;
			}
			break;
		default:
			TiveLog.error("MainLocalActivity::onActivityResult, requestCode : " + requestCode);
			break;
		}
	}

	// Start Add Button(clickAdd()), ManageActivity로 이동
	public void clickAdd() {
		TiveLog.print("MainLocalActivity: clickAdd");
		
		Intent intent = new Intent(this, ManageActivity.class); // ManageActivity로 이동
    	// With request code 1, onActivityResult reloads the list when the manage screen reports an
    	// insert or update.
    	startActivityForResult(intent, 1);
	}

	// doInBackground Step을 호출하는 함수
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		// Loading runs again after every insert or update result, so setAdapter may reuse the
		// adapter built by an earlier load.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		// The flag is cleared before the task starts, so a second onResume without an onPause in
		// between starts nothing.
		if (mIsSuspended == true) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}

	// doInBackground Step을 호출하는 함수
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		// Before the first load completes, mIsSuspended stays false, so the following onResume
		// also starts nothing.
		if (mIsLoadingCompleted == true) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			mIsSuspended = true;
		}
	}

	// doInBackground Step을 호출하는 함수, Progress Bar와 같이 Task가 필요한 부분의 경우 필요한 함수 ex)doInBackgroundTASK_RELEASE
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		// 중복 방지
		if (mIsWorking == false) {
			mIsWorking = true;
			
			// Without a completed load the activity finishes at once. Otherwise finish waits for
			// onCompletedTASK_RELEASE.
			if (mIsLoadingCompleted == true) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			}
			else {
				this.finish();
			}
			// Clearing the flag also keeps later onPause calls from starting a suspend while the
			// activity is closing.
			mIsLoadingCompleted = false;
		}
	}

	// 삭제 확인 후 수행하는 작업
	private void startTASK_DELETE() {
		TiveLog.print("ACT", "  TASK:: TASK_DELETE:: " + this.getClass().getName());
		// Runs after the user confirms DIALOG_ASK_DELETE. The row it deletes is chosen by
		// mCustomQuickAction's list index at the time the task runs.
		TiveTask task = new TiveTask(TASK_DELETE, mContext, 0, this);
		task.execute();
	}

	// onItemLongClick을 활용한 순서 변경 후 수행하는 작업
	private void startTASK_UPDATE() {
		TiveLog.print("ACT", "  TASK:: TASK_UPDATE:: " + this.getClass().getName());
		// The task writes the order the adapter has staged from the remove and drop callbacks
		// during dragging.
		TiveTask task = new TiveTask(TASK_UPDATE, mContext, 0, this);
		task.execute();
	}

	// Layout을 Setting하는 함수 ex)버튼 등 이벤트 설정
	private void initLayout() {
		setContentView(R.layout.main_local);

		mFunctionBar = (TiveFunctionBarLocal) findViewById(R.id.functionbar);
		// The function bar reports text and filter changes to this activity, and both bars report
		// button presses through onTiveClick.
		mFunctionBar.setOnTiveFuncBarListener(this);
		mFunctionBar.setOnTiveClickListener(this);

		mEditControlBar = (TiveEditControlBar) findViewById(R.id.editcontrolbar);
		mEditControlBar.setOnTiveClickListener(this);

		// The list's remove and drop callbacks update the adapter while an item is dragged after a
		// long press.
		mListView = (TiveListView) findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setRemoveListener(this);
		mListView.setDropListener(this);
	}

	// Display Dialog in Error Process
	private void showTiveDialog(int dialogid) {
		// Accepts both DIALOG_* ids and doInBackground failure codes. A load failure and unknown
		// ids are only logged and show no dialog. Every other case ends with button 0 labelled OK
		// and this activity as the listener.
		TiveDialog dlg = new TiveDialog(mContext, dialogid);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dialogid == DIALOG_INVALID_DATA) { // for Error Message
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
		}
		else if (dialogid == DIALOG_ASK_DELETE) { // for Yes/no Message
			dlg.setMessage(getResources().getString(R.string.dialog_message_ask_delete));
			// Button 0 answers yes and -1 answers no; onDialogButtonClick passes these same values
			// to the handler for each dialog.
			dlg.setButton(0, getResources().getString(R.string.dialog_button_yes));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		}
		else if (dialogid == DIALOG_EXISTS_FILTER) { // for Yes/no Message
			dlg.setMessage(getResources().getString(R.string.dialog_message_exists_filter));
			dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
			dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		}
		else {
			switch (dialogid) {
			// A failed load shows no dialog; the empty text set by setAdapter is all the user
			// sees.
			case DOINBACKGROUND_RESULT_FAIL_LOAD_DB:
				TiveLog.print("showTiveDialog::" + dialogid);
				return;
			case DOINBACKGROUND_RESULT_FAIL_DELETE: // for Error Message
				dlg.setMessage(getResources().getString(R.string.dialog_message_failed_delete));
				dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
				break;
			default:
				TiveLog.print("showTiveDialog::" + dialogid);
				return;
			}
		}

		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	/**
	 * Builds the six menu items once. initQuickAction reuses them in every new menu, and each item
	 * reports its clicks to onClick with its tag.
	 */
	private void createQuickActionItem() {
		TiveLog.print("[MA] (createQuickActionItem) START");

		mLiveActionItem = new TiveActionItem();
		mLiveActionItem.setTagId(QUICK_ACTION_LIVE);
		mLiveActionItem.setTitle(getResources().getString(R.string.text_action_item_title_live));
		mLiveActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLiveActionItem.setOnClickListener(this);

		mEditActionItem = new TiveActionItem();
		mEditActionItem.setTagId(QUICK_ACTION_EDIT);
		mEditActionItem.setTitle(getResources().getString(R.string.text_action_item_title_edit));
		mEditActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon14));
		mEditActionItem.setOnClickListener(this);

		mDelActionItem = new TiveActionItem();
		mDelActionItem.setTagId(QUICK_ACTION_DELETE);
		mDelActionItem.setTitle(getResources().getString(R.string.text_action_item_title_delete));
		mDelActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon11));
		mDelActionItem.setOnClickListener(this);

		mRemoteActionItem = new TiveActionItem();
		mRemoteActionItem.setTagId(QUICK_ACTION_REMOTE);
		mRemoteActionItem.setTitle(getResources().getString(R.string.text_action_item_title_remote_replay));
		mRemoteActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mRemoteActionItem.setOnClickListener(this);

		mLocalActionItem = new TiveActionItem();
		mLocalActionItem.setTagId(QUICK_ACTION_LOCAL);
		mLocalActionItem.setTitle(getResources().getString(R.string.text_action_item_title_local_replay));
		mLocalActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mLocalActionItem.setOnClickListener(this);

		mSetupActionItem = new TiveActionItem();
		mSetupActionItem.setTagId(QUICK_ACTION_SETUP);
		mSetupActionItem.setTitle(getResources().getString(R.string.text_action_item_title_remote_setup));
		mSetupActionItem.setIcon(getResources().getDrawable(R.drawable.menu_icon8));
		mSetupActionItem.setOnClickListener(this);

		TiveLog.print("[MA] (createQuickActionItem) END");
	}

	/**
	 * Turns an _info string into the thumbnail cache key. With at least four colon-separated
	 * fields it keeps fields 1 to 3, so "p:q:r:s:t" becomes "q:r:s". With fewer fields it returns
	 * the input unchanged.
	 */
	private String getKeyInfo(String input_string) {
		String[] infoToken = input_string.split(":");
		StringBuilder info = new StringBuilder();
		
		if (infoToken.length < 4) {
			info.append(input_string);
		}
		else {
			info.append(infoToken[1]);
			info.append(":");
			info.append(infoToken[2]);
			info.append(":");
			info.append(infoToken[3]);
		}

		return info.toString();
	}

	// List Adapter를 설정하는 Function
	private void setAdapter() {
		// An empty set still gets an adapter, so an emptied list is redrawn. Only a null set, from
		// a failed load, returns before touching the adapter, which then keeps what it showed
		// before.
		TextView emptyText = (TextView) findViewById(R.id.list_empty_text);
		if (mTiveDataSet == null || mTiveDataSet.getDataCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			if (mTiveDataSet == null) return;
		}
		else {
			emptyText.setVisibility(View.GONE);
		}

		// Adapter 중복 방지
		if (mListAdapter == null) {
			mListAdapter = new MainLocalListAdapter(mContext, mTiveDataSet, this);
			mListView.setAdapter(mListAdapter);
		}
		else {
			mListAdapter.notifyDataSetChanged(mTiveDataSet);
		}
	}

	// Item 클릭시 Quick Action을 Load하는 함수
	private void initQuickAction(int position) {
		TiveLog.print("[MA] (initQuickAction) START");

		// 중복방지
		destroyQuickAction();
		if (mListAdapter == null) {
			TiveLog.error("(initQuickAction) mListAdapter == null");
		}
		else {
			TiveData infoDate = mListAdapter.getItem(position);

			if (infoDate == null) { // 데이터가 없는 경우 클릭 무시
				TiveLog.error("(initQuickAction) TiveData == null");
			}
			else {
				mCustomQuickAction = new TiveQuickAction(mContext);
				// Live, Edit and Delete come first for every item, and initQuickActionAdd appends
				// Setup, Remote and Local in that order when allowed. For example, a recorder
				// (type 3) with remote replay enabled by branding gets Live, Edit, Delete, Remote.
				mCustomQuickAction.addActionItem(mLiveActionItem);
				mCustomQuickAction.addActionItem(mEditActionItem);
				mCustomQuickAction.addActionItem(mDelActionItem);
				initQuickActionAdd(position, infoDate); 

				mCustomQuickAction.createActionList(); // 메뉴 생성
				mCustomQuickAction.setArrowPos(2); // 기본 중간 Arrow Position 지정
				mCustomQuickAction.setAnimStyle(1); // 기본 중간 Animation Style 지정
				TiveLog.print("[MA] (initQuickAction) END");
			}
		}
	}

	// 브랜딩에 따라 추가 할 수 있는 Quick Action 장착함수
	private void initQuickActionAdd(int position, TiveData infoDate) {
		boolean bAddSetup = false;
		boolean bAddRemote = false;
		boolean bAddLocal = false;

		// Type 1 opens camera screens, 2 layout screens and 3 recorder screens, as in
		// startLiveViewer. Each check below needs both its branding switch and a matching type.
		int type = infoDate.getInt("_type");

		// 1. Remote Setup Check
		if (TiveBranding.getInstance().GetEnableRemoteSetup()) {
			TiveData getData = null;
			// Only cameras are looked up, so the native check sees their brand and model; Remote
			// Setup opens cameras only, so layouts and recorders never get it.
			if (type == 1) {
				getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, infoDate.get("_type_index"));
			}
					
			if (getData != null) {
				// Setup is added only when the native check returns exactly 1 for the camera's
				// brand, model type, model and media. A missing device row skips it.
				if (jniRTSP.getInstance().GetEnableFuncSetup(0, 
						getData.getInt("_brand"), 
						getData.getInt("_model_type"), 
						getData.getInt("_model"), 
						getData.getInt("_media")) == 1) 
				{
					bAddSetup = true;
				}
			}
		}

		// 2. Remote Replay Check
		if (TiveBranding.getInstance().GetEnableRemoteReplay()) {
			// Remote replay is offered for cameras and recorders. startRemoteReplay still checks
			// the device with a native call before opening a screen.
			if (type == 1) {
				bAddRemote = true;
			}
			else if (type == 3) {
				bAddRemote = true;
			}
		}

		// 3. Local Replay Check (카메라만 지원)
		if (TiveBranding.getInstance().GetEnableLocalReplay()) {
			if (type == 1) {
				bAddLocal  = true;
			}
		}
		
		// Appending in this order fixes where the extra items sit after the three base items.
		if (bAddSetup == true) {
			mCustomQuickAction.addActionItem(mSetupActionItem);
		}

		if (bAddRemote == true) {
			mCustomQuickAction.addActionItem(mRemoteActionItem);
		}

		if (bAddLocal == true) {
			mCustomQuickAction.addActionItem(mLocalActionItem);
		}
	}

	private void destroyQuickAction() {
		// Only the reference is dropped; a menu already on screen is not dismissed here.
		if (mCustomQuickAction != null) mCustomQuickAction = null;
	}

	// Quick Action을 Start하는 Function
	private void startQuickAction(View v, int position) {
		// onThumbClick has just called initQuickAction, so this branch runs when that call left no
		// menu, and the retry repeats the same lookup.
		if (mCustomQuickAction == null) {
			TiveLog.print("[MA] (startQuickAction) re-create QuickAction");
			initQuickAction(position);
			if (mCustomQuickAction == null) {
				TiveLog.print("[MA] (startQuickAction) create QuickAction failed !");
				return;
			}
		}

		// The index is stored on the menu so that onClick and the delete task can find the row
		// after the menu is dismissed.
		mCustomQuickAction.setListIndex(position);
		mCustomQuickAction.show(v);
	}

	// Quick Action을 Stop하는 Function: 사용하지 않음
	private void stopQuickAction(View v, int position) {
		// Don't use stopQuickAction Method
	}

	private void startLiveViewer(int position) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
		}
		else {
			TiveData item = mListAdapter.getItem(position);

			if (item == null) {
				TiveLog.error("TiveData == null");
			}
			else {
				Intent intent = new Intent();
				// The type selects the viewer. All three pass _type_index as _index, and the
				// layout viewer also gets the type. Unknown types are logged, and nothing opens.
				int type = item.getInt("_type");

				if (type == 1) {
					intent.setClass(mContext, LiveViewerActivity.class);
					intent.putExtra("_index", item.get("_type_index"));
				}
				else if (type == 2) {
					intent.setClass(mContext, LayoutViewerActivity.class);
					intent.putExtra("_index", item.get("_type_index"));
					intent.putExtra("_type", item.getInt("_type"));
				}
				else if (type == 3) {
					// Recorder는 RecorderViewLiveActivity 호출
					intent.setClass(mContext, RecorderViewLiveActivity.class);
					intent.putExtra("_index", item.get("_type_index"));
				}
				else {
					TiveLog.error("Unknown type !!");
					return;
				}
				// Request code 1 lets onActivityResult reload the list if the viewer reports an
				// insert or update.
				startActivityForResult(intent, 1);
			}
		}
	}

	private void startModifyCamera(int position) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
		}
		else {
			TiveData item = mListAdapter.getItem(position);

			if (item == null) {
				TiveLog.error("TiveData == null");
			}
			else {
				Intent intent = new Intent();
				int type = item.getInt("_type");

				// Each type opens its own edit screen with _type_index as _index. Unknown types
				// return without a log or toast.
				if (type == 1) {
					intent.setClass(mContext, ModifyDeviceActivity.class);
					intent.putExtra("_index", item.get("_type_index"));
				}
				else if (type == 2) {
					intent.setClass(mContext, ModifyLayoutActivity.class);
					intent.putExtra("_index", item.get("_type_index"));
				}
				else if (type == 3) {
					intent.setClass(mContext, ModifyRecorderActivity.class);
					intent.putExtra("_index", item.get("_type_index"));
				}
				else {
					return;
				}
				startActivityForResult(intent, 1);
			}
		}
	}

	private void startRemoteReplay(int position) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
		}
		else {
			TiveData item = mListAdapter.getItem(position);

			if (item == null) {
				TiveLog.error("TiveData == null");
			}
			else {
				int type = Integer.parseInt(item.get("_type"));

				if (type == 1) {
					// Cameras are looked up with selectDeviceInfo and recorders with
					// selectDVRInfo. A missing row and a native replay check other than 1 show the
					// same toast, so every refusal gives the user one message.
					TiveData getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, item.get("_type_index"));
					if (getData == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
					}
					else {
						// The native check gets the stored address, port, user id and password
						// along with the brand and model fields.
						if (jniRTSP.getInstance().GetEnableFuncReplay(getData.get("_url"),
								getData.get("_port"), getData.get("_userid"), getData.get("_userpw"), 0, 
								getData.getInt("_brand"), 
								getData.getInt("_model_type"), 
								getData.getInt("_model"), 
								getData.getInt("_media")) != 1) {
							Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
						}
						else {
							Intent intent = new Intent(mContext, RemoteReplayActivity.class);
							intent.putExtra("_index", item.get("_type_index"));
							// Replay screens use request code 5, and onActivityResult does not
							// reload the list for that code.
							startActivityForResult(intent, 5);
						}
					}
				}
				else if (type == 3) {
					TiveData getData = DatabaseHandler.getInstance().selectDVRInfo(mContext, item.get("_type_index"));
					if (getData == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
					}
					else {
						if (jniRTSP.getInstance().GetEnableFuncReplay(getData.get("_url"),
								getData.get("_port"), getData.get("_userid"), getData.get("_userpw"), 0, 
								getData.getInt("_brand"), 
								getData.getInt("_model_type"), 
								getData.getInt("_model"), 
								getData.getInt("_media")) != 1) {
							Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
						}
						else {
							Intent intent = new Intent(mContext, RecorderViewRemoteReplayActivity.class);
							intent.putExtra("_index", item.get("_type_index"));
							startActivityForResult(intent, 5);
						}
					}
				}
				else if (type == 2) {
					// Layouts cannot be replayed remotely, and initQuickActionAdd never offers
					// this action for them.
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
					return;
				}
				else {
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_replay), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}

	private void startRemoteSetup(int position) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
		}
		else {
			TiveData item = mListAdapter.getItem(position);

			if (item == null) {
				TiveLog.error("TiveData == null");
			}
			else {
				Intent intent = new Intent();
				int type = item.getInt("_type");

				// Only cameras can open Remote Setup from here; initQuickActionAdd offers it to no
				// other type.
				if (type == 1) {
					// The device row and the native check are read again here instead of relying
					// on the menu, so a device deleted or changed after the menu was built gets
					// the toast.
					TiveData getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, item.get("_type_index"));
					if (getData == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
					}
					else {
						if (jniRTSP.getInstance().GetEnableFuncSetup(0, 
								getData.getInt("_brand"), 
								getData.getInt("_model_type"), 
								getData.getInt("_model"), 
								getData.getInt("_media")) != 1) {
							Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
						}
						else {
							intent.setClass(mContext, RemoteSetupActivity.class);
							intent.putExtra("_index", item.get("_type_index"));
							startActivityForResult(intent, 1);
						}
					}				
				}
				else if (type == 2) {
					TiveLog.error("Don't Setup: layout !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
					return;
				}
				else {
					// Recorders and unknown types reach this branch.
					TiveLog.error("Unknown type !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup), Toast.LENGTH_SHORT).show();
					return;
				}

			}
		}
	}

	private void startLocalReplay(int position) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
		}
		else {
			TiveData item = mListAdapter.getItem(position);

			if (item == null) {
				TiveLog.error("TiveData == null");
			}
			else {
				Intent intent = new Intent();
				int type = item.getInt("_type");

				// Only the device row's existence is checked; no native call is made. The screen
				// opens with startActivity, so returning from it never reloads the list. Recorders
				// fall to the last branch and get the toast.
				if (type == 1) {
					TiveData getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, item.get("_type_index"));		
					if (getData == null) {
						Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
					}
					else {
						intent.setClass(mContext, LocalReplayListActivity.class);
						intent.putExtra("_index", item.get("_type_index"));
						startActivity(intent);
					}
				}
				else if (type == 2) {
					TiveLog.error("Don't Local replay: layout !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
					return;
				}
				else {
					TiveLog.error("Unknown type !!");
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("MainLocalActivity::onKeyDown");

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back starts the release path and returns false without calling super, so the default
			// Back handling does not run here. The activity closes in startReleaseTask or after
			// the release task completes.
			startReleaseTask();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
		
		// The tag must be an Integer holding one of the QUICK_ACTION_* values. Each branch
		// dismisses the menu and then reads its list index, which relies on the menu built by
		// onThumbClick.
		int tagId = (Integer) v.getTag();

		if (tagId == QUICK_ACTION_LIVE) {
			mCustomQuickAction.dismiss();
			startLiveViewer(mCustomQuickAction.getListIndex());
		}
		else if (tagId == QUICK_ACTION_EDIT) {
			mCustomQuickAction.dismiss();
			startModifyCamera(mCustomQuickAction.getListIndex());
		}
		else if (tagId == QUICK_ACTION_DELETE) {
			mCustomQuickAction.dismiss();
			// Delete only asks first. The delete acts on whichever menu is current when the user
			// confirms.
			showTiveDialog(DIALOG_ASK_DELETE);
		}
		else if (tagId == QUICK_ACTION_REMOTE) {
			mCustomQuickAction.dismiss();
			startRemoteReplay(mCustomQuickAction.getListIndex());
		}
		else if (tagId == QUICK_ACTION_LOCAL) {
			mCustomQuickAction.dismiss();
			startLocalReplay(mCustomQuickAction.getListIndex());
		}
		else if (tagId == QUICK_ACTION_SETUP) {
			mCustomQuickAction.dismiss();
			startRemoteSetup(mCustomQuickAction.getListIndex());
		}
		else {
			TiveLog.print("Error: ");
		}
	}

	// DIALOG_INVALID_DATA Dialog Click를 처리하는 함수
	private void dialogButtonClick_INVALID_DATA(int buttonType) {
		switch (buttonType) {
		case 0:
			// Reached from the no-intent case in onCreate, where loading never ran, so the release
			// finishes the activity at once.
			startReleaseTask();
			break;
		case -1:
			// Nothing....
			break;
		}
	}

	// DIALOG_ASK_DELETE Dialog Click를 처리하는 함수
	private void dialogButtonClick_ASK_DELETE(int buttonType) {
		switch (buttonType) {
		case 0:
			startTASK_DELETE();
			break;
		case -1:
			// Nothing....
			break;
		}
	}

	// DIALOG_EXISTS_FILTER Dialog Click를 처리하는 함수
	private void dialogButtonClick_EXISTS_FILTER(int buttonType) {
		switch (buttonType) {
		case 0:
			// OK clears the filter so that a later long press can start reordering. No leaves the
			// filter on, and reordering stays blocked.
			mFunctionBar.clearFilter();
			break;
		case -1:
			// Nothing....
			break;
		}
	}

	// 삭제 실패 Dialog Click를 처리하는 함수
	private void dialogButtonClick_RESULT_FAIL_DELETE(int buttonType) {
		switch (buttonType) {
		case 0:
			// Nothing....
			break;
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogid, int buttonType) {
		// Dialog ids 11 to 13 go to their own handlers, and the delete failure code reaches a
		// handler that does nothing on OK. The method always returns false.
		if (dialogid == DIALOG_INVALID_DATA) {
			dialogButtonClick_INVALID_DATA(buttonType);
		}
		else if (dialogid == DIALOG_ASK_DELETE) {
			dialogButtonClick_ASK_DELETE(buttonType);
		}
		else if (dialogid == DIALOG_EXISTS_FILTER) {
			dialogButtonClick_EXISTS_FILTER(buttonType);
		}
		else {
			switch (dialogid) {
			case DOINBACKGROUND_RESULT_FAIL_DELETE:
				dialogButtonClick_RESULT_FAIL_DELETE(buttonType);
				break;
			default:
				TiveLog.print("onDialogButtonClick::" + dialogid);
				break;
			}
		}
		return false;
	}


	// (STEP_2)
	// doInBackground Step 처리 함수: 실제 데이터 로딩 수행, Progress Bar와 같이 Task가 필요한 부분의 경우 필요한 함수 ex)doInBackgroundTASK_RELEASE
	private Integer doInBackgroundTASK_LOADING() {
		// Fills mTiveDataSet, which setAdapter reads in the completion step. A null result becomes
		// the load failure code.
		mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 0);

		if (mTiveDataSet != null) {
			ImageFileCache imageFileCache = ImageFileCache.getInstance(mContext);
			int count = mTiveDataSet.getDataCount();
			
			for (int i = 0; i < count; i++) {
				TiveData data = mTiveDataSet.getData(i);
				
				// 레이아웃을 제외한 항목의 썸네일을 캐시에 올립니다.
				if (data.getInt("_type") != 2) {
					String key = getKeyInfo(data.get("_info"));
					
					// bitmapCache is reached through the class, so entries put by earlier loads
					// are reused here.
					if (!ImageFileCache.bitmapCache.containsKey(key)) {
						Bitmap bitmap = imageFileCache.getImage(key);
						
						if (bitmap != null) {
							ImageFileCache.bitmapCache.put(key, bitmap);
						}
					}
				}
			}
			
			return DOINBACKGROUND_RESULT_OK;
		}
		else {
			return DOINBACKGROUND_RESULT_FAIL_LOAD_DB;
		}
	}

	private Integer doInBackgroundTASK_RELEASE() {
		// Release has no background work, but it still runs as a task so that finish happens in
		// onCompletedTASK_RELEASE.
		return DOINBACKGROUND_RESULT_OK;
	}

	private Integer doInBackgroundTASK_DELETE() {
		// The row is read by the quick action's list index through the adapter, whose list a text
		// or type filter may narrow.
		TiveData item = mListAdapter.getItem(mCustomQuickAction.getListIndex());

		if (item != null) {
			String index = item.get("_index");
			String type_index = item.get("_type_index");
			int type = Integer.parseInt(item.get("_type"));

			if (type == 1) {
				// Before the database row goes, cameras also lose their local replay thumbnail
				// folder and their cached image. Only the row delete's outcome decides the result.
				TiveLocalReplayThumbnailDelete mTiveLocalReplayThumbnailDelete = new TiveLocalReplayThumbnailDelete(
						mContext, item.get("_type_index"));
				mTiveLocalReplayThumbnailDelete.deleteDir();

				String cache_key = item.get("_info");
				ImageFileCache imageFileCache = ImageFileCache.getInstance(mContext);
				imageFileCache.deleteImage(cache_key);
			}

			boolean write_bool = DatabaseHandler.getInstance().deleteObject(mContext, type, index, type_index);

			if (write_bool == true) {
				return DOINBACKGROUND_RESULT_OK;
			}
			else {
				return DOINBACKGROUND_RESULT_FAIL_DELETE;
			}
		}
		else {
			TiveLog.error("mDataSet.getData == null, mEventPosition:" + mCustomQuickAction.getListIndex());
			// A missing row is logged and reported as OK.
			return DOINBACKGROUND_RESULT_OK;
		}
	}

	private Integer doInBackgroundTASK_UPDATE() {
		// Both branches return OK, so the completion step always redraws and leaves edit mode.
		// mTiveDataSet is reloaded only when the order write succeeded; otherwise setAdapter is
		// handed the set from before.
		boolean write_bool = DatabaseHandler.getInstance().updateOrder(mContext, mListAdapter.getChangedDataSet());

		// 데이터가 데이터베이스에 저장되었으므로 결과를 새로 불러옵니다.
		if (write_bool == true) {
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 0);
			return DOINBACKGROUND_RESULT_OK;
		}
		else {
			return DOINBACKGROUND_RESULT_OK;
		}
	}

	@Override
	public Integer doInBackground(int taskid) {
		// Called back by TiveTask with the id given when the task was built. Suspend and restart
		// fall through to null.
		if (taskid == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			return doInBackgroundTASK_LOADING();
		}
		else if (taskid == TASK_RELEASE)	{
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			return doInBackgroundTASK_RELEASE();
		}
		else if (taskid == TASK_DELETE)	{
			TiveLog.print("ACT", "    BACK:: TASK_DELETE:: " + this.getClass().getName());
			return doInBackgroundTASK_DELETE();
		}
		else if (taskid == TASK_UPDATE)	{
			TiveLog.print("ACT", "    BACK:: TASK_UPDATE:: " + this.getClass().getName());
			return doInBackgroundTASK_UPDATE();
		}
		else {
			return null;
		}

	}

	// (STEP_3)
	// onCompleted Step 처리 함수 doInBackgroundTASK_LOADING를 확인해보면 Adapter를 위한 자료구조를 이미 생성해둔 상태, Adapter 만들어주는 작업만 남아있다.
	private void onCompletedTASK_LOADING(int taskid, Integer result) {
		// Set before the result check, so a failed load still lets suspend and release run as
		// tasks. On failure showTiveDialog only logs, and setAdapter shows the empty text.
		mIsLoadingCompleted = true;
		
		if (result.intValue() != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
			setAdapter();
		}
		else {
			setAdapter();
		}
	}

	private void onCompletedTASK_RELEASE(int taskid, Integer result) {
		// Release's background step always returns OK, so this branch finishes the activity.
		if (result.intValue() != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		}
		else {
			finish(); // Activity 마무리
		}
	}

	private void onCompletedTASK_DELETE(int taskid, Integer result) {
		if (result.intValue() != DOINBACKGROUND_RESULT_OK) {
			// A failed row delete shows the delete failure dialog with only an OK button, and the
			// list is left unchanged.
			showTiveDialog(result);
		}
		else {
			// The adapter's row at the index the quick action still holds is removed from the
			// in-memory set. This must run before any new quick action is opened, because
			// initQuickAction replaces mCustomQuickAction and with it the stored index.
			mTiveDataSet.getDataList().remove(mListAdapter.getItem(mCustomQuickAction.getListIndex()));
			setAdapter();
		}
	}

	private void onCompletedTASK_UPDATE(int taskid, Integer result) {
		if (result.intValue() != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		}
		else {
			setAdapter();

			// Mode 2 ends edit mode, as the cancel path does. Mode 1 is set when a long press
			// starts dragging.
			if (mEditControlBar != null) {
				mEditControlBar.setMode(2);
			}
		}
	}

	@Override
	public void onCompleted(int taskid, Integer result) {
		// Suspend and restart have no branch here, so their null results are never unboxed.
		if (taskid == TASK_LOADING)	{
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			onCompletedTASK_LOADING(taskid, result);
		}
		else if (taskid == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			onCompletedTASK_RELEASE(taskid, result);
		}
		else if (taskid == TASK_DELETE) {
			TiveLog.print("ACT", "    COMP:: TASK_DELETE:: " + this.getClass().getName());
			onCompletedTASK_DELETE(taskid, result);
		}
		else if (taskid == TASK_UPDATE) {
			TiveLog.print("ACT", "    COMP:: TASK_UPDATE:: " + this.getClass().getName());
			onCompletedTASK_UPDATE(taskid, result);
		}
	}

	@Override
	public void onTiveTextChanged(String text) {
		// Changes that arrive before the first load completes are dropped, because there is no
		// adapter yet.
		if (mListAdapter != null) mListAdapter.onTextChanged(text);
	}

	@Override
	public void onTiveFilterChanged(int filterType) {
		if (mListAdapter != null) mListAdapter.setFilterType(filterType);
	}

	@Override
	public void onTiveClearFilter() {
		if (mListAdapter != null) mListAdapter.clearFilter();
	}

	// Edit ControlBar OK Button Action Function(Order 변경을 Database에 반영하는 function)
	private void click_edit_button_ok() {
		// A task writes the changed order, and edit mode ends in its completion step, not here.
		startTASK_UPDATE();
	}

	// Edit ControlBar Cancel Button Action Function(Order 변경을 원복합니다. Database에 반영하지 않습니다.)
	private void click_edit_button_cancel() {
		// Cancel ends edit mode at once and asks the adapter to undo the staged drag changes,
		// without touching the database.
		if (mEditControlBar != null) {
			mEditControlBar.setMode(2);
		}

		if (mListAdapter != null) {
			mListAdapter.revert();
		}
	}

	@Override
	public boolean onTiveClick(int compId, int tag) {
		switch (compId) {
		// compId values are view ids of the edit bar's buttons; any other id is only logged.
		case R.id.main_list_edit_button_ok:
			TiveLog.print("onTiveClick:: main_list_edit_button_ok");
			click_edit_button_ok();
			break;
		case R.id.main_list_edit_button_cancel:
			TiveLog.print("onTiveClick:: main_list_edit_button_cancel");
			click_edit_button_cancel();
			break;
		default:
			TiveLog.print("onTiveClick:: default");
			break;
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A plain click skips the menu and opens the viewer for the row's type.
		startLiveViewer(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Reordering is refused while a filter is active, since positions then refer to the
		// narrowed list. The dialog offers to clear the filter.
		if (mFunctionBar.isFiltering() == true) {
			showTiveDialog(DIALOG_EXISTS_FILTER);
		}
		else {
			mListView.setMoving(true);
			mListView.start(position);

			if (mEditControlBar != null) {
				mEditControlBar.setMode(1);
			}
		}

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void remove(int which) {
		// Drag changes stay staged in the adapter until the edit bar's OK writes them or Cancel
		// reverts them.
		mListAdapter.remove(which);
	}

	@Override
	public void drop(int position) {
		TiveLog.print("Drag and Drop : drop item(" + position + ")");
		mListAdapter.insert(position);
	}

	@Override
	public void onThumbClick(View view, int position) {
		// Always builds a fresh menu for the clicked row before showing it anchored at the
		// thumbnail view.
		initQuickAction(position);
		startQuickAction(view, position);
	}
}
