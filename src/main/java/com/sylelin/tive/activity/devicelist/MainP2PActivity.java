/*
 * Shows the signed-in user's P2P device list and lets the user open, add, edit or delete a device.
 * Each operation builds a TiveTask with an id from the TASK_ constants and this activity as
 * listener. doInBackground routes the id to a worker that reads the saved preferences, calls the
 * jniRTSP P2P functions and returns the hash code of a TiveDialogShow.DialogID. onCompleted routes
 * the same id to a handler that updates the empty-list text, the parent's add button and the
 * adapter, or shows that dialog. onPause pairs with a suspend task and onResume with a restart
 * task, gated by mIsLoadingCompleted and mIsSuspended; thumbnail taps open a quick-action menu
 * whose items report back through onClick by tag.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.P2PLiveViewerActivity;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.activity.management.P2PManageDeviceActivity;
import com.sylelin.tive.adapter.MainP2PListAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveEditControlBar;
import com.sylelin.tive.view.TiveFunctionBarP2P;
import com.sylelin.tive.view.TiveListView;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;

import exam.aview.JNIErrorInfo;
import exam.aview.JNIP2PDeviceListInfo;
import exam.aview.jniRTSP;

public class MainP2PActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveFuncBarListener, OnTiveClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TiveListView.RemoveListener, TiveListView.DropListener, OnTiveThumbClickListener {

	/**
	 * Task ids handed to TiveTask and matched again in doInBackground and onCompleted;
	 * TASK_SUSPEND is started from onPause but has no branch in either dispatcher.
	 */
	private final int TASK_LOADING					= 1;
	private final int TASK_RELEASE					= 2;
	private final int TASK_SUSPEND					= 3;
	private final int TASK_RESTART					= 4;
	private final int TASK_RELOAD					= 11;
	private final int TASK_DELETE					= 12;
	
	/**
	 * Tag ids given to each TiveActionItem in createQuickActionItem and compared against the
	 * clicked view's tag in onClick.
	 */
	private final int QUICK_ACTION_LIVE		= 1;
	private final int QUICK_ACTION_EDIT		= 2;
	private final int QUICK_ACTION_DELETE		= 3;
	private final int QUICK_ACTION_REMOTE		= 4;
	private final int QUICK_ACTION_LOCAL		= 5;
	private final int QUICK_ACTION_SETUP		= 6;
	
	/**
	 * Set to this activity in onCreate; used for tasks, dialogs, preferences and the quick-action
	 * menu.
	 */
	private Context mContext = null;
	
	private TiveFunctionBarP2P mFunctionBar = null;
	private TiveEditControlBar mEditControlBar = null;
	
	private TiveListView mListView = null;
	private MainP2PListAdapter mListAdapter = null;
	
	private TiveQuickAction mCustomQuickAction = null;
	
	private TiveActionItem mLiveActionItem = null;
	private TiveActionItem mEditActionItem = null;
	private TiveActionItem mDelActionItem = null;
	private TiveActionItem mSetupActionItem = null;
	private TiveActionItem mRemoteActionItem = null;
	private TiveActionItem mLocalActionItem = null;

	/**
	 * Set when the first loading task completes, whatever its result. It decides whether onPause
	 * starts a suspend task and whether Back runs a release task or finishes at once;
	 * startTaskRelease clears it.
	 */
	private boolean mIsLoadingCompleted	= false;
	/**
	 * Set by the first startTaskRelease and never cleared in this class, so later Back presses
	 * start nothing.
	 */
	private boolean mIsWorking					= false;
	/**
	 * Set once a suspend task starts and cleared when onResume starts the restart, so a restart
	 * only follows a suspend and the first onResume after onCreate does not fetch again.
	 */
	private boolean mIsSuspended				= false;
	
	/**
	 * Copied from the "prefTive" preferences by loadPref at the start of every worker; ID and
	 * password go with each list and delete call and are passed on to the live viewer.
	 */
	private String mPrefp2pStrID 				= null;
	private String mPrefp2pStrPW 				= null;
	private boolean mPrefp2pBooleanLoggedIn 	= false;
	private boolean mPrefp2pBooleanKeepMeLoggedIn = true;
	
	/**
	 * Management server address and port, read by loadPrefManageServer with built-in defaults used
	 * only when the keys are absent.
	 */
	private String mPrefp2pStrMSIP				= null;
	private String mPrefp2pStrMSPort			= null;
	
	/**
	 * Written by startDeleteDevice before the confirm dialog and read by p2pDeleteDevice once the
	 * user confirms.
	 */
	private String mDeleteDeviceMac				= null;	// Delete Mac Address

	/**
	 * Replaced with a new instance by every loading, restart, reload and delete task. A fetched
	 * list is assigned only once it is filled. The adapter is then handed it in setListAdapter.
	 */
	private volatile JNIP2PDeviceListInfo		mDeviceListInfo				= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("MainP2PActivity::onCreate");
		
		// Stays true unless getIntent returns null; the do/while(false) lets each check break out
		// early. With no intent nothing is laid out and the invalid-data dialog appears; its
		// button 0 calls startTaskRelease, which finishes at once because loading never completed.
		boolean isReady = true;
		mContext = this;
		
		do {
			Intent i = getIntent();
			if ( i == null ) {
				isReady = false;
				break;
			}
		} while ( false );
		
		if ( isReady == true ) {
			// Layout has to exist before loading starts, since the loading completion writes into
			// mListView and the empty-text view.
			initLayout();
			createQuickActionItem();
			startTaskLoading();
		} else {
			TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("MainP2PActivity::onDestroy");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("MainP2PActivity::onPause");
		// Only starts a suspend task once loading has completed; that also arms mIsSuspended so
		// the next onResume fetches the list again.
		startTaskSuspendViewer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("MainP2PActivity::onResume");
		startTaskRestartViewer();
	}
	
	
	/**
	 * INSERT and UPDATE both refetch the whole list through a reload task; CANCEL leaves the list
	 * untouched.
	 */
	private void activityResult_REQUEST_MANAGEMENT_RESULT_CODE_INSERT(Intent data) {
		startTASK_RELOAD();
	}
	
	private void activityResult_REQUEST_MANAGEMENT_RESULT_CODE_CANCEL(Intent data) {
	}
	
	private void activityResult_REQUEST_MANAGEMENT_RESULT_CODE_UPDATE(Intent data) {
		startTASK_RELOAD();
	}
	
	private void activityResult_REQUEST_MANAGEMENT(int resultCode, Intent data) {
		TiveLog.print("REQUEST_MANAGEMENT:");
		switch(resultCode) {
		case TiveConstant.RESULT_CODE_CANCEL:
			TiveLog.print("RESULT_CODE_CANCEL:");
			activityResult_REQUEST_MANAGEMENT_RESULT_CODE_CANCEL(data);
			break;
		case TiveConstant.RESULT_CODE_INSERT:
			TiveLog.print("RESULT_CODE_INSERT:");
			activityResult_REQUEST_MANAGEMENT_RESULT_CODE_INSERT(data);
			break;
		case TiveConstant.RESULT_CODE_UPDATE:
			TiveLog.print("RESULT_CODE_UPDATE:");
			activityResult_REQUEST_MANAGEMENT_RESULT_CODE_UPDATE(data);
			break;
		default:
			TiveLog.print("RESULT_CODE_XXXXX:");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);
		
		// Request code 1 is the one used by both the add and the edit launch of
		// P2PManageDeviceActivity.
		switch(requestCode) {
		case 1:
			activityResult_REQUEST_MANAGEMENT(resultCode, data);
			break;
		
		default:
			TiveLog.print("onActivityResult:: default RESULT_CODE");
			break;
		}
	}

	public void clickAdd() {
		activityP2PManageDeviceActivity_Add();
	}
	
	/**
	 * Same reload path as the function bar's reload button.
	 */
	public void clickReload() {
		TiveLog.print("MainP2PActivity: clickReload");
		startTASK_RELOAD();
	}

	/**
	 * Each start method creates a fresh TiveTask for one run; its id alone decides which worker
	 * and completion handler run.
	 */
	private void startTaskLoading() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute(new String[0]);
	}
	
	private void startTaskRestartViewer() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		// Checked and cleared before starting, so repeated onResume calls without an onPause
		// between them start at most one restart.
		if ( mIsSuspended == true ) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute(new String[0]);
		}
	}
	
	private void startTaskSuspendViewer() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		// mIsSuspended is set only when a suspend task is actually started; pausing before loading
		// completes leaves it false, so the following resume does nothing.
		if ( mIsLoadingCompleted == true ) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute(new String[0]);
			mIsSuspended = true;
		}
	}
	
	/**
	 * Runs at most once per activity. With loading completed, a release task runs and its OK
	 * completion finishes the activity; otherwise finish is called directly. mIsLoadingCompleted
	 * is cleared either way, so a later onPause starts no suspend.
	 */
	private void startTaskRelease() {
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		if ( mIsWorking == false ) {
			mIsWorking = true;
			if ( mIsLoadingCompleted == true ) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute(new String[0]);
			} else {
				finish();
			}
			mIsLoadingCompleted = false;
		}
	}
	
	/**
	 * Started from the function bar, clickReload, a management INSERT or UPDATE result and a
	 * successful delete.
	 */
	private void startTASK_RELOAD() {
		TiveLog.print("ACT", "  TASK:: TASK_RELOAD:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_RELOAD, mContext, 0, this);
		task.execute(new String[0]);
	}
	
	private void startTASK_DELETE() {
		TiveLog.print("ACT", "  TASK:: TASK_DELETE:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_DELETE, mContext, 0, this);
		task.execute(new String[0]);
	}
	
	// View: Open

	private void startLiveViewer(int position) {
		TiveLog.print("startLiveViewer:: position:: " + position);
		activityP2PLiveViewerActivity(position);
	}	
	
	// Edit Device
	
	private void startEditDevice(int position) {
		TiveLog.print("startEditDevice:: position:: " + position);
		activityP2PManageDeviceActivity_Edit(position);
	}
	
	// Delete Device
	
	private void startDeleteDevice(int position) {
		TiveLog.print("startDeleteDevice:: position:: " + position);
		// Delete Device Parameters: mDeleteDeviceMac
		mDeleteDeviceMac = mListAdapter.getItem(position).getSafeValue("p2p_mac");
		
		// Nothing is removed yet; the delete task starts only if button 0 of this dialog is
		// chosen, in dialogButtonClick_DIALOG_ASK_DELETE.
		TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.MainP2PActivity_DIALOG_ASK_DELETE.hashCode(), this, mContext);
	}
	
	// Remote Replay
	
	private void startRemoteReplay(int position) {
		
	}	
	
	// Remote Setup
	
	private void startRemoteSetup(int position) {
		
	}	

	// Local Replay
	
	private void startLocalReplay(int position) {
		
	}	
	
	private void activityP2PManageDeviceActivity_Add() {
		
		Intent intent = new Intent(this, P2PManageDeviceActivity.class);
		
		// The "mode" extra tells the manage screen add from edit: 0 here with no device data, 1 in
		// the edit path with the row's name and its MAC under "key".
		intent.putExtra("mode", 0);
		
		// Request code 1 routes the returned result to activityResult_REQUEST_MANAGEMENT.
		startActivityForResult(intent, 1);
	}
	
	private void activityP2PManageDeviceActivity_Edit(int position) {
		
		TiveData tiveData = mListAdapter.getItem(position);
		
		Intent intent = new Intent(this, P2PManageDeviceActivity.class);
		
		intent.putExtra("mode", 1);
		intent.putExtra("name", tiveData.getSafeValue("p2p_name"));
		intent.putExtra("key", tiveData.getSafeValue("p2p_mac"));
		
		startActivityForResult(intent, 1);
	}
	
	/**
	 * The viewer gets the stored account credentials plus the chosen row's MAC. It is started
	 * without a result, so coming back runs onPause and onResume, and with the list loaded that
	 * means a suspend followed by a restart fetch.
	 */
	private void activityP2PLiveViewerActivity(int position) {
		
		TiveData tiveData = mListAdapter.getItem(position);
		
		Intent intent = new Intent(this, P2PLiveViewerActivity.class);
		
		intent.putExtra("p2p_id", mPrefp2pStrID);
		intent.putExtra("p2p_pw", mPrefp2pStrPW);
		intent.putExtra("p2p_mac", tiveData.getSafeValue("p2p_mac"));
			
		startActivity(intent);
	}
		
	
	//----------------------------------------------------------------
	private void initLayout() {
		// The list view reports item clicks, long clicks, removes and drops to this activity; both
		// bars report their clicks through onTiveClick.
		setContentView(R.layout.main_p2p);
		mFunctionBar = (TiveFunctionBarP2P) findViewById(R.id.functionbar);
		mFunctionBar.setOnTiveFuncBarListener(this);
		mFunctionBar.setOnTiveClickListener(this);
		
		mEditControlBar = (TiveEditControlBar) findViewById(R.id.editcontrolbar);
		mEditControlBar.setOnTiveClickListener(this);
		
		mListView = (TiveListView) findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setRemoveListener(this);
		mListView.setDropListener(this);
	}
	
	private void loadPref() {
		// Mode 0 is Context.MODE_PRIVATE. Missing keys give a null ID and password, a logged-out
		// state and keep-me-logged-in true. Every worker calls this again, so changed preferences
		// take effect on the next task.
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
		
		String p2p_str_id = pref.getString("P2P_STR_ID", null);
		String p2p_str_pw = pref.getString("P2P_STR_PW", null);
		boolean p2p_bool_logged_in = pref.getBoolean("P2P_BOOL_LOGGED_IN", false);
		boolean p2p_bool_keep_logged_in = pref.getBoolean("P2P_BOOL_KEEPME_LOGGED_IN", true);
		
		mPrefp2pStrID 				= p2p_str_id;
		mPrefp2pStrPW 				= p2p_str_pw;
		mPrefp2pBooleanLoggedIn	= p2p_bool_logged_in;
		mPrefp2pBooleanKeepMeLoggedIn = p2p_bool_keep_logged_in;
		
		loadPrefManageServer();
	}
	
	private void loadPrefManageServer() {
		SharedPreferences pref = mContext.getSharedPreferences("prefTive", 0);
		
		String p2p_manage_server_ip	= pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		String p2p_manage_server_port	= pref.getString("P2P_STR_M_SERVER_PORT", "6666");
		
		mPrefp2pStrMSIP				= p2p_manage_server_ip;
		mPrefp2pStrMSPort				= p2p_manage_server_port;
	}
	
	/**
	 * Returns true when Tive.SUCCEEDED accepts the native return code. On failure mDeviceListInfo
	 * keeps whatever the caller put there: the empty instance in the loading and restart workers,
	 * the previous list in the reload worker until it substitutes its own empty one.
	 */
	private boolean p2pGetList() {
		boolean ret = true;
		
		do {
			jniRTSP jniRtsp = jniRTSP.getInstance();
			
			// Fills a new list and assigns it to mDeviceListInfo only after a successful call, when
			// setResultUI reads mDeviceCount.
			JNIP2PDeviceListInfo deviceListInfo = new JNIP2PDeviceListInfo();
			ret = Tive.SUCCEEDED(jniRtsp.P2PGetDeviceListInfo(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, deviceListInfo));
			if ( ret == false ) {
				TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
				break;
			} 
			mDeviceListInfo = deviceListInfo;
			
		} while ( false );
		
		return ret;
	}
	
	/**
	 * Removes the device whose MAC is in mDeleteDeviceMac from the management server. On failure
	 * the native error info is handed to TiveDialogShow.setJNIErrorInfo before false is returned,
	 * ahead of the FAIL_DELETE dialog.
	 */
	private boolean p2pDeleteDevice() {
		boolean ret = true;
		
		do {
			JNIErrorInfo	JNIErrorInfo = new JNIErrorInfo();
			
			jniRTSP jniRtsp = jniRTSP.getInstance();
			
			ret = Tive.SUCCEEDED(jniRtsp.P2PCameraRemove(mPrefp2pStrMSIP, mPrefp2pStrMSPort, mPrefp2pStrID, mPrefp2pStrPW, mDeleteDeviceMac, JNIErrorInfo));
			if ( ret == false ) {
				TiveLog.print("(doInBackground #) p2pDeleteDevice Failed !!");
				TiveDialogShow.setJNIErrorInfo(JNIErrorInfo);
				break;
			} 
			
		} while ( false );
		
		return ret;
	}
	
	
	/**
	 * Maps the result hash back to a DialogID. OK shows the parent's add button and shows the
	 * empty text only for zero devices; login-needed and list failure hide both. Any other id
	 * changes nothing.
	 */
	private void setResultUI(int result) {
		TiveDialogShow.DialogID id = TiveDialogShow.getDialogIDwithHashCode(result);
		switch ( id ) {
			
		case  COMMON_DOINBACKGROUND_RESULT_OK:
			setResultUINavigationAddButton(View.VISIBLE);
			setResultUISpeechBubble();
			break;
		case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
			setResultUINavigationAddButton(View.INVISIBLE);
			setResultUISpeechBubble(View.GONE);
			break;	
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
			setResultUINavigationAddButton(View.INVISIBLE);
			setResultUISpeechBubble(View.GONE);
			break;	
		default:
			break;
		}
	}
	
	private void setResultUINavigationAddButton(int visibility) {
		// Only acts when this activity is hosted by a MainActivity parent; otherwise the button is
		// left alone.
		if ( getParent() instanceof MainActivity) {
			MainActivity mainActivity= (MainActivity)getParent();
			mainActivity.setVisibleNabiButtonRight(visibility);
		}
	}
	
	private void setResultUISpeechBubble(int visibility) {
		TextView textEmpty = (TextView)findViewById(R.id.list_empty_text);
		textEmpty.setVisibility(visibility);
	}
	
	private void setResultUISpeechBubble() {
		TextView textEmpty = (TextView)findViewById(R.id.list_empty_text);
		// Reads the count of the list p2pGetList just filled on the OK path, for example 0 devices
		// shows the empty text and 3 hides it.
		if ( mDeviceListInfo.mDeviceCount == 0 ) {
			textEmpty.setVisibility(View.VISIBLE);
		} else {
			textEmpty.setVisibility(View.GONE);
		}
	}

	
	//----------------------------------------------------------------
	private void setListAdapter() {
	
		// First call wraps the current list in a new adapter and attaches it; later calls hand the
		// adapter the newest mDeviceListInfo, because workers replace that object instead of
		// refilling the old one. After a failed fetch this is an empty list, so the rows clear.
		if ( mListAdapter == null ) {
			mListAdapter = new MainP2PListAdapter(mContext, mDeviceListInfo, this);
			mListView.setAdapter(mListAdapter);
		} else {
			
			
			mListAdapter.notifyDataSetChanged(mDeviceListInfo);

		}
		
	}
	
	
	//--------------------------------------------------------------------------
	// QUICK ACTION

	//----------------------------------------------------------------
	private void createQuickActionItem() {
		// Builds the six reusable items once from onCreate, each with its tag id and this activity
		// as click listener; initQuickAction puts only live, edit and delete into a menu.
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
	 * Drops any previous menu and builds one for the given row; if the adapter or row is missing
	 * it breaks out and mCustomQuickAction stays null, which startQuickAction then checks.
	 */
	private void initQuickAction(int position) {
		TiveLog.print("[MA] (initQuickAction) START");
		destroyQuickAction();
		
		do {
			if ( mListAdapter == null ) {
				TiveLog.error("(initQuickAction) mListAdapter == null");
				break;
			}
			
			TiveData tiveData = mListAdapter.getItem(position);
			if ( tiveData == null ) {
				TiveLog.error("(initQuickAction) TiveData == null");
				break;
			}
			
			mCustomQuickAction = new TiveQuickAction(mContext);
			mCustomQuickAction.addActionItem(mLiveActionItem);
			mCustomQuickAction.addActionItem(mEditActionItem);
			mCustomQuickAction.addActionItem(mDelActionItem);
			
			initQuickActionAdd(position, tiveData);
	
			mCustomQuickAction.createActionList();
			mCustomQuickAction.setArrowPos(2);
			mCustomQuickAction.setAnimStyle(1);
			
			TiveLog.print("[MA] (initQuickAction) END");
		} while ( false );
	}
	
	private void initQuickActionAdd(int position, TiveData tiveData) {
		int type = tiveData.getSafeIntValue("p2p_device_type");
		TiveLog.print("DEVICE_TYPE: " + type);
	}

	/**
	 * Clearing the reference makes the next startQuickAction or initQuickAction build a new menu.
	 */
	private void destroyQuickAction() {
		if ( mCustomQuickAction != null ) {
			mCustomQuickAction = null;
		}
	}
	
	/**
	 * Rebuilds only when no menu exists; onThumbClick has just built one, so it is normally
	 * reused. The row index is stored on the menu because the item handlers read it back after
	 * dismissing.
	 */
	private void startQuickAction(View v, int position) {

		if ( mCustomQuickAction == null ) {
			TiveLog.print("[MA] (startQuickAction) re-create QuickAction");
			initQuickAction(position);
			if ( mCustomQuickAction == null ) {
				TiveLog.print("[MA] (startQuickAction) create QuickAction failed !");
				return;
			}
		}
		mCustomQuickAction.setListIndex(position);
		mCustomQuickAction.show(v);
	}
	
	private void stopQuickAction(View v, int position) {

	}
	
	
	//----------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("MainP2PActivity::onKeyDown");
		boolean ret = false;
		
		// Back never reaches super, so leaving goes through startTaskRelease, which finishes
		// either directly or after the release task; other keys keep the default handling.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startTaskRelease();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	
	/**
	 * Each handler dismisses first and then reads the row stored by setListIndex; the remote,
	 * local and setup handlers only dismiss.
	 */
	private void click_QUICK_ACTION_LIVE() {
		mCustomQuickAction.dismiss();
		startLiveViewer(mCustomQuickAction.getListIndex());
	}
	
	private void click_QUICK_ACTION_EDIT() {
		mCustomQuickAction.dismiss();
		startEditDevice(mCustomQuickAction.getListIndex());
	}
	
	private void click_QUICK_ACTION_DELETE() {
		mCustomQuickAction.dismiss();
		startDeleteDevice(mCustomQuickAction.getListIndex());
	}
	
	private void click_QUICK_ACTION_REMOTE() {
		mCustomQuickAction.dismiss();
	}
	
	private void click_QUICK_ACTION_LOCAL() {
		mCustomQuickAction.dismiss();
	}
	
	private void click_QUICK_ACTION_SETUP() {
		mCustomQuickAction.dismiss();
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");
		
		// Compares the clicked view's Integer tag against the QUICK_ACTION_ ids given to the items
		// by setTagId; any other value is only logged.
		int tagid = (Integer)v.getTag();
		
		if ( tagid == QUICK_ACTION_LIVE) {
			click_QUICK_ACTION_LIVE();
		} else if ( tagid == QUICK_ACTION_EDIT) {
			click_QUICK_ACTION_EDIT();
		} else if ( tagid == QUICK_ACTION_DELETE) {
			click_QUICK_ACTION_DELETE();
		} else if ( tagid == QUICK_ACTION_REMOTE) {
			click_QUICK_ACTION_REMOTE();
		} else if ( tagid == QUICK_ACTION_LOCAL) {
			click_QUICK_ACTION_LOCAL();
		} else if ( tagid == QUICK_ACTION_SETUP) {
			click_QUICK_ACTION_SETUP();
		} else {
			TiveLog.print("Error: "); 
		}
	}


	private void dialogButtonClick_DIALOG_INVALID_DATA(int id) {
		
		// Button 0 of the invalid-data dialog leaves the screen through startTaskRelease; other
		// buttons do nothing.
		switch( id ) {
		case 0:
			startTaskRelease();
			break;
		}
		
	}
	
	private void dialogButtonClick_RESULT_LOGIN_PRE(int id) {
		
		// Button 0 opens the login setup screen; when this activity resumes after loading
		// completed, the restart task fetches the list with the preferences as they then stand.
		switch( id ) {
		case 0:
			
			Intent intent = new Intent(this, P2PSetupLoginActivity.class);
		
			startActivity(intent);
			
			break;
		}
		
	}
	
	private void dialogButtonClick_RESULT_FAIL_GET_LIST(int id) {
		
	}
	
	private void dialogButtonClick_DIALOG_ASK_DELETE(int id) {
		switch( id ) {
		
		case 0:
			startTASK_DELETE();
			break;
		}
		
	}
	
	@Override
	public boolean onDialogButtonClick(int id, int button) {
		
		// Dialog ids arrive as DialogID hash codes, the same values the workers return, and are
		// mapped back before dispatch. FAIL_DELETE has no case and reaches the default branch; the
		// method always returns false.
		TiveDialogShow.DialogID dialogId = TiveDialogShow.getDialogIDwithHashCode(id);
		switch ( dialogId ) {
		case COMMON_INVALID_DATA:
			dialogButtonClick_DIALOG_INVALID_DATA(button);
			break;
		case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
			dialogButtonClick_RESULT_LOGIN_PRE(button);
			break;	
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
			dialogButtonClick_RESULT_FAIL_GET_LIST(button);
			break;	
		case MainP2PActivity_DIALOG_ASK_DELETE:
			dialogButtonClick_DIALOG_ASK_DELETE(button);
			break;	
		default:
			TiveLog.print("onDialogButtonClick:: Default::" + dialogId);
			break;
		}
		
		return false;
	}

	private Integer doInBackgroundTASK_LOADING() {
		
		int id = 0;
		
		// Replaces the list with an empty one first, so the completion handler has a non-null list
		// even when logged out or when the fetch fails. The login flag is tested before any
		// network call. For example, logged in with 3 devices returned, the result is the OK hash
		// and the list shows 3 rows.
		mDeviceListInfo = new JNIP2PDeviceListInfo();
		loadPref();
		
		do {
			if ( mPrefp2pBooleanLoggedIn == false ) {
				TiveLog.print("(doInBackground #) P2PLogin Pre !!");
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode();
				
			} else if ( p2pGetList() == false ) {
				TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST.hashCode();
				
			} else {
				id = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
			}
		} while ( false );
		
		return id;
	}
	
	private Integer doInBackgroundTASK_RELEASE() {
		// No background work; the OK result makes onCompletedTASK_RELEASE finish the activity.
		return (Integer)(TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode());
	}
	
	private Integer doInBackgroundTASK_RESTART() {
		
		int id = 0;
		
		// Same steps as the loading worker; only its completion differs, which leaves
		// mIsLoadingCompleted untouched.
		mDeviceListInfo = new JNIP2PDeviceListInfo();
		loadPref();
		
		do {
			if ( mPrefp2pBooleanLoggedIn == false ) {
				TiveLog.print("(doInBackground #) P2PLogin Pre !!");
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode();
				
			} else if ( p2pGetList() == false ) {
				TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST.hashCode();
				
			} else {
				id = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
			}
		} while ( false );
		
		return id;
	}

	private Integer doInBackgroundTASK_RELOAD() {
		
		int id = 0;
		
		// Unlike loading, the current list stays in place while fetching: mDeviceListInfo changes
		// only to the filled list on success or to this empty instance on either failure branch.
		JNIP2PDeviceListInfo emptyListInfo = new JNIP2PDeviceListInfo();
		loadPref();
		
		do {
			if ( mPrefp2pBooleanLoggedIn == false ) {
				TiveLog.print("(doInBackground #) P2PLogin Pre !!");
				mDeviceListInfo = emptyListInfo;
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode();
				
			} else if ( p2pGetList() == false ) {
				TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
				mDeviceListInfo = emptyListInfo;
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST.hashCode();
				
			} else {
				id = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
			}
		} while ( false );
		
		return id;
	}
	
	private Integer doInBackgroundTASK_DELETE() {
		
		int id = 0;
		
		// Also empties mDeviceListInfo, but the delete completion never calls setListAdapter; on
		// OK it starts a reload that fetches the new list.
		mDeviceListInfo = new JNIP2PDeviceListInfo();
		loadPref();
		
		do {
			if ( mPrefp2pBooleanLoggedIn == false ) {
				TiveLog.print("(doInBackground #) P2PLogin Pre !!");
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE.hashCode();
				
			} else if ( p2pDeleteDevice() == false ) {
				TiveLog.print("(doInBackground #) p2pDeleteDevice Failed !!");
				id = TiveDialogShow.DialogID.MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE.hashCode();
				
			} else {
				id = TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
			}
		} while ( false );
		
		return id;
	}
	
	@Override
	public Integer doInBackground(int task) {
		// Stays null for any task id without a branch here.
		Integer result = null;
		
		if ( task == TASK_LOADING ) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if ( task == TASK_RELEASE ) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		} else if ( task == TASK_RESTART ) {
			TiveLog.print("ACT", "    BACK:: TASK_RESTART:: " + getClass().getName());
			result = doInBackgroundTASK_RESTART();
		} else if ( task == TASK_RELOAD ) {
			TiveLog.print("ACT", "    BACK:: TASK_RELOAD:: " + getClass().getName());
			result = doInBackgroundTASK_RELOAD();
		} else if ( task == TASK_DELETE ) {
			TiveLog.print("ACT", "    BACK:: TASK_DELETE:: " + getClass().getName());
			result = doInBackgroundTASK_DELETE();
		}
		
		return result;
	}
	
	private void onCompletedTASK_LOADING(int task, Integer result) {
		// Set before anything else, so pause and Back switch to suspend and release tasks from now
		// on even if the result is an error; the views update before any error dialog appears.
		mIsLoadingCompleted = true;
		setResultUI(result);
		setListAdapter();
		
		if ( result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
	}
	
	private void onCompletedTASK_RELEASE(int task, Integer result) {
		// A non-OK result shows its dialog and the activity stays open.
		if ( result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			finish();
		}
	}
	
	private void onCompletedTASK_RESTART(int task, Integer result) {
		setResultUI(result);
		setListAdapter();
		if ( result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
	}

	private void onCompletedTASK_RELOAD(int task, Integer result) {
		setResultUI(result);
		setListAdapter();
		if ( result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		}
	}
	
	private void onCompletedTASK_DELETE(int task, Integer result) {
		// On OK the delete is followed by a reload; on failure the FAIL_DELETE dialog is shown and
		// no reload runs.
		if ( result != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode() ) {
			TiveDialogShow.showTiveDialog(result, this, mContext);
		} else {
			startTASK_RELOAD();
		}
	}
	
	@Override
	public void onCompleted(int task, Integer result) {
		// Routes by the same task id used in doInBackground; an id without a branch is ignored.
		if ( task == TASK_LOADING ) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(task, result);
		} else if ( task == TASK_RELEASE ) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(task, result);
		} else if ( task == TASK_RESTART ) {
			TiveLog.print("ACT", "    COMP:: TASK_RESTART:: " + getClass().getName());
			onCompletedTASK_RESTART(task, result);
		} else if ( task == TASK_RELOAD ) {
			TiveLog.print("ACT", "    COMP:: TASK_RELOAD:: " + getClass().getName());
			onCompletedTASK_RELOAD(task, result);
		} else if ( task == TASK_DELETE ) {
			TiveLog.print("ACT", "    COMP:: TASK_DELETE:: " + getClass().getName());
			onCompletedTASK_DELETE(task, result);
		}
	}

	@Override
	public void onTiveTextChanged(String text) {
	}

	@Override
	public void onTiveFilterChanged(int filter) {
	}

	@Override
	public void onTiveClearFilter() {
	}
	
	private void click_functionbar_btn_reload() {
		startTASK_RELOAD();
	}

	@Override
	public boolean onTiveClick(int resId, int arg1) {
		// Only the function bar's reload button is handled; the method returns false for every id.
		switch(resId) {
		case R.id.functionbar_btn_reload:
			TiveLog.print("onTiveClick:: functionbar_btn_reload");
			click_functionbar_btn_reload();
			
			break;

		default:
			TiveLog.print("onTiveClick:: default");
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain row tap goes straight to the live viewer for that row, without the quick-action
		// menu.
		startLiveViewer(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long clicks unconsumed.
		return false;
	}

	@Override
	public void remove(int which) {
	}

	@Override
	public void drop(int position) {
	}

	@Override
	public void onThumbClick(View v, int position) {
		// Rebuilds the menu for the tapped row before showing it, so its items and stored index
		// belong to that row.
		initQuickAction(position);
		startQuickAction(v, position);
		
	}

}
