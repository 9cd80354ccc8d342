/*
 * Shows preset TiveDialogs chosen by a DialogID, which callers pass as the enum constant's
 * hashCode. showTiveDialog maps that int back to a constant and uses per-screen helpers to set the
 * message, and sometimes a negative button. commonShowDialog then appends any pending JNI error,
 * sets the title and OK button, attaches the listener and shows the dialog. Two statics are shared
 * across these steps: the dialog being built, and one pending JNIErrorInfo that setJNIErrorInfo
 * stores and the next shown dialog consumes. The same hashcode becomes the dialog id passed to the
 * listener, so listeners compare it with DialogID.X.hashCode().
 */
package com.sylelin.tive.dialog;

import android.content.Context;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;

import exam.aview.JNIErrorInfo;

public class TiveDialogShow {
	
	/**
	 * Enum hashCode is identity-based, so these codes match only within the running process and
	 * must not be stored across restarts.
	 */
	public enum DialogID {
		COMMON_DEFAULT,
		COMMON_DOINBACKGROUND_RESULT_OK,
		COMMON_INVALID_DATA,
		
		MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE,
		MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST,
		MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE,
		MainP2PActivity_DIALOG_ASK_DELETE,
		
		P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE,
		P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED,
		
		P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN,
		P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT,
		
		P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP,
		P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP,
		
		P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD,
		P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT,

		P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT,
		
	}
	/**
	 * Holds the dialog being built. Each showTiveDialog call replaces it, and the private helpers
	 * and commonShowDialog all write to this one instance.
	 */
	static private TiveDialog mDlg = null;
	/**
	 * Set before a show and cleared by commonShowDialog. Because the default branch returns before
	 * that point, a pending error carries over to the next dialog that is actually shown.
	 */
	static private JNIErrorInfo mJNIErrorInfo = null;
	
	public static void setJNIErrorInfo(JNIErrorInfo jniErrorInfo) {
		mJNIErrorInfo = jniErrorInfo;
	}
	
	public static void cleanJNIErrorInfo() {
		mJNIErrorInfo = null;
	}
	
	/**
	 * The hashcode both selects the content and becomes the TiveDialog's id for the listener.
	 */
	public static void showTiveDialog(int hashcode, OnTiveDialogListener listener, Context context) {
		mDlg = new TiveDialog(context, hashcode);
		DialogID eDialogID = getDialogIDwithHashCode(hashcode);
		
		switch(eDialogID) {
		case COMMON_INVALID_DATA:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_invalid_data));
			break;
		case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE:
		case MainP2PActivity_DIALOG_ASK_DELETE:
			MainP2PActivity_SetDialog(eDialogID, context);
			break;
		case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE:
		case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED:
			P2PAccountActivity_SetDialog(eDialogID, context);
			break;
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
			P2PSetupLoginActivity_SetDialog(eDialogID, context);
			break;
		case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP:
		case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
			P2PSignUpActivity_SetDialog(eDialogID, context);
			break;
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
			P2PManageDeviceActivity_SetDialog(eDialogID, context);
			break;
		case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT:
			P2PLiveViewerActivity_SetDialog(eDialogID, context);
			break;
		// COMMON_DEFAULT, COMMON_DOINBACKGROUND_RESULT_OK and any unmatched hashcode end here. The
		// case is logged, nothing is shown, and mDlg is reset.
		default:
			TiveLog.print("showTiveDialog:: Default:: " + eDialogID);
			mDlg = null;
			return;
		}
		commonShowDialog(listener, context);
	}
	
	
	/**
	 * Scans every constant linearly and returns the first whose hashCode equals the argument, or
	 * COMMON_DEFAULT when none match. For example, DialogID.COMMON_INVALID_DATA.hashCode() returns
	 * COMMON_INVALID_DATA.
	 */
	public static DialogID getDialogIDwithHashCode(int hashcode) {
		DialogID[] dialogIDs = DialogID.values();
		DialogID eDialogID = DialogID.COMMON_DEFAULT;
		for(DialogID dialogID : dialogIDs ) {
			if(hashcode == dialogID.hashCode()) {
				eDialogID = dialogID;
				break;
			}
		}
		return eDialogID;
	}
	
	private static void MainP2PActivity_SetDialog(DialogID dialogID, Context context) {
		switch(dialogID) {
		case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_login_for_p2p));
			// Adds a no button here. commonShowDialog later adds the OK positive button, so this
			// dialog ends up with two choices.
			mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources().getString(R.string.dialog_button_no));
			break;
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
			// Uses a literal text rather than a string resource.
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_GET_LIST");
			break;
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_failed_delete));
			break;
		case MainP2PActivity_DIALOG_ASK_DELETE:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_ask_delete));
			mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources().getString(R.string.dialog_button_no));
			break;
		}
	}
	
	private static void P2PAccountActivity_SetDialog(DialogID dialogID, Context context) {
		switch(dialogID) {
		case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_SAVE");
			break;
		case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_account_setting_completed));
			break;
		}
	}
	
	private static void P2PSetupLoginActivity_SetDialog(DialogID dialogID, Context context) {
		switch(dialogID) {
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_login_fail));
			break;
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT");
			break;
		}
	}
	
	private static void P2PSignUpActivity_SetDialog(DialogID dialogID, Context context) {
		switch(dialogID) {
		case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_SIGN_UP");
			break;
		case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_completed_sign_up));
			break;
		}
	}
	
	private static void P2PManageDeviceActivity_SetDialog(DialogID dialogID, Context context) {
		switch(dialogID) {
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD");
			break;
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT");
			break;
		}
	}
	
	private static void P2PLiveViewerActivity_SetDialog(DialogID dialogID, Context context) {
		switch(dialogID) {
		case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_invalid_network_connect));
			break;
		}
	}
	
	private static void commonShowDialog(OnTiveDialogListener listener, Context context) {
		// Appends a new line, the error string and the code. For example, message "M", error
		// string "E" and code 5 become "M\nE: 5".
		if(mJNIErrorInfo != null) {
			String basicMessage = mDlg.getMessage();
			String errorMessage = mJNIErrorInfo.getStringErrorCode();
			StringBuffer sb = new StringBuffer(basicMessage);
			sb.append("\n");
			sb.append(errorMessage);
			sb.append(": ");
			sb.append(mJNIErrorInfo.mErrorCode);
			
			mDlg.setMessage(sb.toString());
		}
		// Cleared here so the error is attached to this one dialog only.
		cleanJNIErrorInfo();
		mDlg.setTitle(context.getResources().getString(R.string.dialog_title_normal));
		// Every dialog shown through here gets the same title and an OK positive button, whatever
		// the helper set.
		mDlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, context.getResources().getString(R.string.dialog_button_ok));
		mDlg.setDialogListener(listener);
		mDlg.show();
	}
}
