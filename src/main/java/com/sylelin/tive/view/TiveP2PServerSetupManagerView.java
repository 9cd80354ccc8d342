/*
 * Form for the P2P manager server's address and port, stored in the "prefTive" shared preferences.
 * Construction inflates the layout, loads the stored values or their defaults, and puts them in
 * the two fields. The caller checks the input with isValidEditText, which opens a dialog for the
 * first empty field, and then calls save() to write both fields back. Closing that dialog moves
 * focus to the field it named.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveP2PServerSetupManagerView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener {

	/**
	 * Dialog ids passed to TiveDialog and returned in onDialogButtonClick; DIALOG_EMPTY_PW marks
	 * an empty port field.
	 */
	private final int DIALOG_EMPTY_ID = 0x0b;
	private final int DIALOG_EMPTY_PW = 0x0c;
	
	private Context mContext = null;
	
	private EditText mEditTextIP = null;
	private EditText mEditTextPort = null;
	
	private String mPrefp2pStrMSIP = null;
	private String mPrefp2pStrMSPort = null;
	
	public TiveP2PServerSetupManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		initialize();
	}
	
	public void release() {
		removeAllViews();
		
		mEditTextIP = null;
		mEditTextPort = null;
	}
	
	private void initialize() {
		LayoutInflater _inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_inflater.inflate(R.layout.p2p_server_setup_manager_server, this, true);

		mEditTextIP = (EditText)findViewById(R.id.p2p_server_setup_manager_edit_ip_url);
		mEditTextPort = (EditText)findViewById(R.id.p2p_server_setup_manager_edit_port);
		
		loadPref();
		
		mEditTextIP.setText(mPrefp2pStrMSIP);
		mEditTextPort.setText(mPrefp2pStrMSPort);
	}
	
	/**
	 * Missing keys fall back to built-in defaults; if no preferences object is returned, both
	 * strings stay null and setText shows empty fields.
	 */
	private void loadPref() {
		SharedPreferences _pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		
		if(_pref == null)
			return ;
		
		String _mSIP = _pref.getString("P2P_STR_M_SERVER_IP", "203.0.113.10");
		String _mSPort = _pref.getString("P2P_STR_M_SERVER_PORT", "6666");
		
		mPrefp2pStrMSIP = _mSIP;
		mPrefp2pStrMSPort = _mSPort;
	}
	
	/**
	 * commit() writes synchronously on the calling thread, so the values are stored when save()
	 * returns.
	 */
	private void savePref() {
		SharedPreferences _pref = mContext.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		
		_editor.putString("P2P_STR_M_SERVER_IP", mPrefp2pStrMSIP);
		_editor.putString("P2P_STR_M_SERVER_PORT", mPrefp2pStrMSPort);
		
		_editor.commit();
	}
	
	public String getEditTextIP() {
		return mEditTextIP.getText().toString();
	}
	
	public String getEditTextPort() {
		return mEditTextPort.getText().toString();
	}
	
	/**
	 * Checks the IP first and shows at most one dialog, naming the empty field.
	 */
	public boolean isValidEditText() {
		
		boolean _isValid = true;
		
		if (TiveUtil.isEmptyEditText(mContext, mEditTextIP)) {
			showTiveDialog(DIALOG_EMPTY_ID);
			_isValid = false;
		} else if (TiveUtil.isEmptyEditText(mContext, mEditTextPort)) {
			showTiveDialog(DIALOG_EMPTY_PW);
			_isValid = false;
		}

		return _isValid;
	}

	/**
	 * Saves whatever the fields hold without checking them; call isValidEditText first to keep
	 * empty values out.
	 */
	public void save() {
		mPrefp2pStrMSIP = mEditTextIP.getText().toString();
		mPrefp2pStrMSPort = mEditTextPort.getText().toString();
		
		savePref();
	}
	
	/**
	 * An unknown type returns before show(), so no dialog appears; both known types get the same
	 * title and a single OK button.
	 */
	private void showTiveDialog(int type) {

		TiveDialog _dlg = new TiveDialog(mContext, type);
		_dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		
		switch(type) {
		case DIALOG_EMPTY_ID :
			_dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
			break;

		case DIALOG_EMPTY_PW :
			_dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
			break;

		default :
			return;
		}
		
		_dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		_dlg.setDialogListener(this);
		_dlg.show();
	}
	
	@Override
	public void onClick(View view) {
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		
		switch (dialogId) {
		case DIALOG_EMPTY_ID :
			mEditTextIP.requestFocus();
			break;

		case DIALOG_EMPTY_PW :
			mEditTextPort.requestFocus();
			break;
		}
		
		return false;
	}

}
