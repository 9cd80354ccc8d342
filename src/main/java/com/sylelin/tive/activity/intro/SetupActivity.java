/*
 * Runs the setup screen. Rows launch import, export and P2P setup (P2P hidden when branding
 * disables it), and another row toggles a password lock. The lock is driven by four chained
 * password dialogs built in initPasswordDialog. Enabling chains new-password to confirm, disabling
 * checks the current password, and changing checks the current password then reuses the enable
 * chain. Results are saved under "isPW" and "strPW" in the "prefTive" preferences, the same keys
 * IntroActivity reads. The checkbox state lives in the enable view's tag, which setChecked writes
 * and isChecked reads.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.activity.intro.setup.ExportActivity;
import com.sylelin.tive.activity.intro.setup.ImportActivity;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TivePasswordDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

public class SetupActivity extends Activity implements View.OnClickListener 
{
	private TiveNavigationBar mNavigationBar;
	
    /**
     * mPWEnableView's tag holds the Boolean check state. mPWChangeView is enabled only while that
     * state is true.
     */
    private View mPWEnableView;
    private View mPWChangeView;
    
    /**
     * mStrCurrentPassword is the saved password, or null. mStrNewPassword holds the first entry
     * until the confirm dialog compares against it.
     */
    private String mStrCurrentPassword;
	private String mStrNewPassword;
    private TivePasswordDialog mPWEnable_1_New;
    private TivePasswordDialog mPWEnable_2_Confirm;
    private TivePasswordDialog mPWDisable_1_Enter;
    private TivePasswordDialog mPWChange_1_Enter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        TiveLog.print("SetupActivity::onCreate");
        setContentView(R.layout.setup);
        
        mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.setup_title);
        mNavigationBar.setButton(1, R.string.btn_back, 0 );
        mNavigationBar.setButton(2, -1, View.INVISIBLE );
        
        mNavigationBar.setClickListener(new OnTiveNaviListener() {
			
			@Override
			public boolean onNaviButtonClick(int buttonType) 
			{
				// 1 is the left (back) button
				if( 1 == buttonType ) {
					finish();
				}
				return false;
			}
		});
		
		TiveUtil.setViewWithClickListener(this,this,R.id.import_selector); 
		TiveUtil.setViewWithClickListener(this,this,R.id.export_selector); 
		
		TiveUtil.setViewWithClickListener(this,this,R.id.setup_layout_p2p_setup);
		// The P2P row's click listener is still set, but the whole P2P section is hidden when
		// branding disables P2P.
		if ( !TiveBranding.getInstance().GetEnableP2P() )
			findViewById(R.id.setup_layout_p2p).setVisibility(View.GONE);

		// init view
		mPWEnableView = TiveUtil.setViewWithClickListener(this,this,R.id.password_check_enable); 
		mPWChangeView = TiveUtil.setViewWithClickListener(this,this,R.id.password_selector_change); 
		
		// The saved state is read before setChecked, so the checkbox and change row match stored
		// preferences on entry.
		boolean isPassword = readPasswordPreferences();
		
		setChecked( isPassword );
		
		initPasswordDialog();
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	TiveLog.print("SetupActivity::onDestroy");
    	
        if( null != mNavigationBar ) {
        	mNavigationBar.release();
        	mNavigationBar = null;
        }
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	TiveLog.print("SetupActivity::onPause");
    	
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	TiveLog.print("SetupActivity::onResume");
    	
    }
    
	@Override
	public void onClick(View v) 
	{
    	TiveLog.print("SetupActivity::onClick");
		int viewId = v.getId();
		
		switch( viewId ) {
		case R.id.import_selector:
			Intent intent_import = new Intent(this, ImportActivity.class);
			startActivity(intent_import);			
			break;
		case R.id.export_selector:
			Intent intent_export = new Intent(this, ExportActivity.class);
			startActivity(intent_export);			
			break;
		case R.id.password_check_enable:
			// The tag decides the flow: checked asks for the current password to disable, and
			// unchecked starts new-password entry.
			if( isChecked() ) mPWDisable_1_Enter.show();
			else mPWEnable_1_New.show();
			break;
		case R.id.password_selector_change:
			// Reachable only while checked, because setChecked disables this view otherwise.
			mPWChange_1_Enter.show();
			break;
		case R.id.setup_layout_p2p_setup:
			clickP2PSetup();
			break;
		}
	}
	
	private void clickP2PSetup() {
		Intent intent = new Intent(this, P2PSetupLoginActivity.class);
		startActivity(intent);
	}
	
	private void setChecked(boolean checked)
	{
		mPWEnableView.setBackgroundResource(checked ? R.drawable.check:R.drawable.check_nor);
		// The tag, not the drawable, is what isChecked later reads.
		mPWEnableView.setTag(checked);
		
		if( checked ) {
			mPWChangeView.setBackgroundResource(R.drawable.selector_list_3);
			mPWChangeView.setEnabled(true); 
		}
		else {
			mPWChangeView.setBackgroundResource(R.drawable.list_tap_3);
			mPWChangeView.setEnabled(false); 
		}
	}

	private boolean isChecked()
	{
		Boolean checked = (Boolean)mPWEnableView.getTag();
		// A missing tag counts as unchecked.
		return (null == checked) ? false : checked;
	}
    
    private void showErrorDialog()
    {
    	TiveDialog dlg = new TiveDialog(this); 
    	dlg.setTitle(getResources().getString(R.string.dialog_pw_title_error));
    	dlg.setMessage(getResources().getString(R.string.dialog_pw_message_wrong));
    	dlg.setButton(0,getResources().getString(R.string.dialog_button_ok));

    	// OK only closes this error dialog, and the flow is not resumed, so the user must start
    	// again from the row.
    	dlg.setDialogListener( new OnTiveDialogListener() {

			@Override
			public boolean onDialogButtonClick(int dialogId, int buttonType) {
				return false;
			}
		});
    	
    	dlg.show();
    }
    
    private void initPasswordDialog()
    {
    	/* **************
    	 * create dialogs
    	 */
    	
    	// use four dialogs 
    	// 1. new password input for enabling password
    	// 2 new password input for confirming for enabling password
    	// 3. prev password input for disabling password 
    	// 4. prev password input for input new password 
    	
    	mPWEnable_1_New = new TivePasswordDialog(this);
    	mPWEnable_1_New.setTitle(getResources().getString(R.string.dialog_pw_title_new));
    	mPWEnable_1_New.setButton(-1,getResources().getString(R.string.dialog_button_no));
    	mPWEnable_1_New.setButton(0,getResources().getString(R.string.dialog_button_ok));
    	mPWEnable_1_New.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			
			@Override
			public boolean onButtonClick(int buttonType, String inputPassword) 
			{
				if( 0 == buttonType ) {
					// An empty entry is rejected. Any non-empty text is kept in mStrNewPassword
					// and the confirm dialog opens.
					if( inputPassword.length() > 0 ) {
						mStrNewPassword = inputPassword;
						mPWEnable_2_Confirm.show();
					}
					else {
						// wrong password
						showErrorDialog();
					}
				}
				
				return false;
			}
		});

    	mPWEnable_2_Confirm = new TivePasswordDialog(this);
    	mPWEnable_2_Confirm.setTitle(getResources().getString(R.string.dialog_pw_title_confirm));
    	mPWEnable_2_Confirm.setButton(-1,getResources().getString(R.string.dialog_button_no));
    	mPWEnable_2_Confirm.setButton(0,getResources().getString(R.string.dialog_button_ok));
    	mPWEnable_2_Confirm.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			
			@Override
			public boolean onButtonClick(int buttonType, String inputPassword) 
			{
				if( 0 == buttonType ) {
					// The second entry must match exactly. For example, "1234" then "1243" shows
					// the error, and nothing is saved or checked.
					if( inputPassword.equals(mStrNewPassword) ){
						// set password success
						setChecked(true);
						
						// The field is set before savePreferencePW because that method reads
						// mStrCurrentPassword.
						mStrCurrentPassword = inputPassword;
						savePreferencePW(true);

					}
					else {
						// wrong password
						showErrorDialog();
					}										
				}
				
				return false;
			}
		});

    	mPWDisable_1_Enter = new TivePasswordDialog(this);
    	mPWDisable_1_Enter.setTitle(getResources().getString(R.string.dialog_pw_title_enter));
    	mPWDisable_1_Enter.setButton(-1,getResources().getString(R.string.dialog_button_no));
    	mPWDisable_1_Enter.setButton(0,getResources().getString(R.string.dialog_button_ok));
    	mPWDisable_1_Enter.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			
			@Override
			public boolean onButtonClick(int buttonType, String inputPassword) 
			{
				if( 0 == buttonType ) {
					if( mStrCurrentPassword.equals(inputPassword) ){
						// disable password 
						setChecked(false);
						savePreferencePW(false);
					}
					else {
						// wrong password
						showErrorDialog();
					}										
				}
				
				return false;
			}
		});

    	mPWChange_1_Enter = new TivePasswordDialog(this);
    	mPWChange_1_Enter.setTitle(getResources().getString(R.string.dialog_pw_title_enter));
    	mPWChange_1_Enter.setButton(-1,getResources().getString(R.string.dialog_button_no));
    	mPWChange_1_Enter.setButton(0,getResources().getString(R.string.dialog_button_ok));
    	mPWChange_1_Enter.setClickListener(new TivePasswordDialog.OnTivePasswordDialogClickListener() {
			
			@Override
			public boolean onButtonClick(int buttonType, String inputPassword) 
			{
				if( 0 == buttonType ) {
					if( mStrCurrentPassword.equals(inputPassword) ){
						// A correct current password hands off to the enable chain, so the new
						// value is only saved after it is confirmed.
						mPWEnable_1_New.show();
					}
					else {
						// wrong password
						showErrorDialog();
					}					
				}
				
				return false;
			}
		});
    	
    }
    
	 private boolean readPasswordPreferences() {
		 boolean isPassword;
		 SharedPreferences pref = getSharedPreferences("prefTive",
		 Context.MODE_PRIVATE);
		
		 isPassword = pref.getBoolean("isPW", false);
		 mStrCurrentPassword = pref.getString("strPW", null);
		 return isPassword;
	}
	 
	 private void savePreferencePW(boolean isPassword)
	 {
		 // Both keys are always written together. Per SharedPreferences, putting null for "strPW"
		 // removes the key, and commit writes synchronously.
		 SharedPreferences pref = getSharedPreferences("prefTive",
		 Context.MODE_PRIVATE);
		 SharedPreferences.Editor edit = pref.edit();
		
		 if( isPassword ) {
			edit.putBoolean("isPW", isPassword);
			edit.putString("strPW", mStrCurrentPassword);
		 }
		 else {
			edit.putBoolean("isPW", isPassword);
			edit.putString("strPW", null );
		 }
		 edit.commit();
	 }	
}
