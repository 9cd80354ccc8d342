/*
 * Builds a login form with ID and password fields, a show-password toggle and a keep-me-logged-in
 * toggle, plus sign-up and server-setup rows, and lets its host read and set the values. Each
 * toggle is an image view that stores its checked state in its view tag as a Boolean, and the
 * isChecked helpers read it back. The host should call isValidEditText before reading the fields.
 * That check shows a one-button dialog for the first empty field, and pressing the button moves
 * focus to that field. Each click on a registered view is also passed to the listener with the
 * view id.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class TiveP2PSetupLoginPreView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener
{
	/**
	 * Dialog ids are passed to TiveDialog and matched again in onDialogButtonClick to decide which
	 * field gets focus.
	 */
	private final int		DIALOG_EMPTY_ID		= 11;
	private final int		DIALOG_EMPTY_PW		= 12;
	
	private Context			mContext			= null;
	private OnTiveClickListener	mListener			= null;
	
	private EditText		mLoginEditTextId	= null;
	private EditText		mLoginEditTextPw	= null;
	private ImageView		mLoginImageViewShowPW	= null;
	private ImageView		mLoginImageViewKeepme	= null;
	private RelativeLayout	mAccountLayoutSignUP	= null;
	private RelativeLayout	mP2PSeverSetup		= null;
	
	public TiveP2PSetupLoginPreView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mContext = context;
		initialize();
	}
	
	/**
	 * Removes the inflated children and clears the view references, so any later call to a setter,
	 * getter, click handler or isValidEditText would use null fields.
	 */
	public void release()
	{
		removeAllViews();
		
		mLoginEditTextId = null;
		mLoginEditTextPw = null;
		mLoginImageViewShowPW = null;
		mLoginImageViewKeepme = null;
		mAccountLayoutSignUP = null;
		mP2PSeverSetup = null;
	}
	
	public void setOnTiveClickListener( OnTiveClickListener listener )
	{
		mListener = listener;
	}
	
	/**
	 * Relies on initialize having run, which the constructor ensures; strID goes straight to
	 * setText.
	 */
	public void setLoginID( String strID )
	{
		mLoginEditTextId.setText( strID );
	}
	
	public void setLoginPW( String strPW )
	{
		mLoginEditTextPw.setText( strPW );
	}
	
	public void setLoginKeepMeLoggedIn( boolean bKeepMe )
	{
		setChecked_Keepme( bKeepMe );
	}
	
	public String getEditTextId()
	{
		return mLoginEditTextId.getText().toString();
	}
	
	public String getEditTextPw()
	{
		return mLoginEditTextPw.getText().toString();
	}
	
	/**
	 * Returns the checked state of the keep-me toggle, not an image view.
	 */
	public boolean getImageViewKeepme()
	{
		return isChecked_Keepme();
	}
	
	/**
	 * The ID is checked before the password, so when both are empty only the ID dialog appears and
	 * false is returned.
	 */
	public boolean isValidEditText()
	{
		/* valid login edit id, pw */
		if( TiveUtil.isEmptyEditText( mContext, mLoginEditTextId ) )
		{
			showTiveDialog( DIALOG_EMPTY_ID );
			return false;
		}
		else if( TiveUtil.isEmptyEditText( mContext, mLoginEditTextPw ) )
		{
			showTiveDialog( DIALOG_EMPTY_PW );
			return false;
		}
		
		return true;
	}
	
	private void initialize()
	{
		LayoutInflater inflater = ( LayoutInflater )mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Passing true for attachToRoot puts the layout's views inside this LinearLayout, so the
		// findViewById calls below search this view's own children.
		inflater.inflate( R.layout.p2p_setup_login_pre, this, true );
		
		mLoginEditTextId = ( EditText )findViewById( R.id.p2p_setup_login_pre_login_edit_id );
		mLoginEditTextPw = ( EditText )findViewById( R.id.p2p_setup_login_pre_login_edit_pw );
		mLoginImageViewShowPW = ( ImageView )findViewById( R.id.p2p_setup_login_pre_login_checkbox_show_pw );
		mLoginImageViewKeepme = ( ImageView )findViewById( R.id.p2p_setup_login_pre_login_checkbox_keepme );
		mAccountLayoutSignUP = ( RelativeLayout )findViewById( R.id.p2p_setup_login_pre_account_layout_sign_up );
		mP2PSeverSetup = ( RelativeLayout )findViewById( R.id.p2p_setup_login_pre_p2p_server_layout_setup );
		
		// All four views use this object as their click listener, so onClick tells them apart by
		// object identity.
		TiveUtil.setViewWithClickListener( this, this, R.id.p2p_setup_login_pre_login_checkbox_show_pw );
		TiveUtil.setViewWithClickListener( this, this, R.id.p2p_setup_login_pre_login_checkbox_keepme );
		TiveUtil.setViewWithClickListener( this, this, R.id.p2p_setup_login_pre_account_layout_sign_up );
		TiveUtil.setViewWithClickListener( this, this, R.id.p2p_setup_login_pre_p2p_server_layout_setup );
		
		// Runs last because setChecked_Keepme needs mLoginImageViewKeepme to be found already.
		loadPref();
	}
	
	/* Function. Load Preference */
	private void loadPref()
	{
		// Reads the "prefTive" preferences in mode 0 (private); if the key has never been written,
		// the box starts checked.
		boolean p2pBooleanKeepMeLoggedIn = mContext.getSharedPreferences( "prefTive", 0 ).getBoolean( "P2P_BOOL_KEEPME_LOGGED_IN", true );
		setChecked_Keepme( p2pBooleanKeepMeLoggedIn );
	}
	
	private void setChecked_ShowPW( boolean checked )
	{
		mLoginImageViewShowPW.setBackgroundResource( checked ? R.drawable.check : R.drawable.check_nor );
		// The tag holds the state as an autoboxed Boolean, and the background only shows it.
		mLoginImageViewShowPW.setTag( checked );
	}
	
	private boolean isChecked_ShowPW()
	{
		// The tag is null until setChecked_ShowPW first runs, so the show-password box starts
		// unchecked and the password stays masked until the first click.
		Boolean checked = ( Boolean )mLoginImageViewShowPW.getTag();
		return ( checked == null )? false : checked.booleanValue();
	}
	
	private void setChecked_Keepme( boolean checked )
	{
		mLoginImageViewKeepme.setBackgroundResource( checked ? R.drawable.check : R.drawable.check_nor );
		mLoginImageViewKeepme.setTag( checked );
	}
	
	private boolean isChecked_Keepme()
	{
		Boolean checked = ( Boolean )mLoginImageViewKeepme.getTag();
		return ( checked == null )? false : checked.booleanValue();
	}
	
	/**
	 * The dialog is created before the id is checked; for any id other than the two known ones the
	 * method returns without showing it.
	 */
	private void showTiveDialog( int dialogId )
	{
		TiveDialog dlg = new TiveDialog( mContext, dialogId );
		dlg.setTitle( getResources().getString( R.string.dialog_title_normal ) );
		
		if( dialogId == DIALOG_EMPTY_ID )
		{
			dlg.setMessage( getResources().getString( R.string.dialog_message_empty_id ) );
		}
		else if( dialogId == DIALOG_EMPTY_PW )
		{
			dlg.setMessage( getResources().getString( R.string.dialog_message_empty_pw ) );
		}
		else
		{
			return;
		}
		
		// Adds one button at index 0; pressing it reaches onDialogButtonClick through the listener
		// set on the next line.
		dlg.setButton( 0, getResources().getString( R.string.dialog_button_ok ) );
		dlg.setDialogListener( this );
		dlg.show();
	}
	
	/**
	 * Flips the tag and swaps the transformation: PasswordTransformationMethod masks the
	 * characters, and null shows them as typed.
	 */
	private void clickShowPW()
	{
		if( isChecked_ShowPW() )
		{
			TiveLog.print( "false" );
			setChecked_ShowPW( false );
			mLoginEditTextPw.setTransformationMethod( PasswordTransformationMethod.getInstance() );
		}
		else
		{
			TiveLog.print( "true" );
			setChecked_ShowPW( true );
			mLoginEditTextPw.setTransformationMethod( null );
		}
	}
	
	/**
	 * Changes the keep-me state in the view only; nothing here writes it back to preferences.
	 */
	private void clickKeepme()
	{
		if( isChecked_Keepme() )
		{
			TiveLog.print( "false" );
			setChecked_Keepme( false );
		}
		else
		{
			TiveLog.print( "true" );
			setChecked_Keepme( true );
		}
	}
	
	private void clickSingUp()
	{
		
	}
	
	private void clickP2PSeverSetup()
	{
		
	}
	
	@Override
	public void onClick( View v )
	{
		TiveLog.print( "IntroActivity::onClick" );
		if( v == mLoginImageViewShowPW )
		{
			TiveLog.print( "mLoginImageViewShowPW" );
			clickShowPW();
		}
		else if( v == mLoginImageViewKeepme )
		{
			TiveLog.print( "mLoginImageViewKeepme" );
			clickKeepme();
		}
		else if( v == mAccountLayoutSignUP )
		{
			TiveLog.print( "mAccountLayoutSignUP" );
			clickSingUp();
		}
		else if( v == mP2PSeverSetup )
		{
			TiveLog.print( "mP2PSeverSetup" );
			clickP2PSeverSetup();
		}
		
		// Runs after the local handling on every click, with -1 as the second argument.
		if( mListener != null ) mListener.onTiveClick( v.getId(), -1 );
	}
	
	@Override
	public boolean onDialogButtonClick( int dialogId, int buttonType )
	{
		// Moves focus to the field whose emptiness opened the dialog; other dialog ids change
		// nothing.
		if( dialogId == DIALOG_EMPTY_ID )
		{
			mLoginEditTextId.requestFocus();
		}
		else if( dialogId == DIALOG_EMPTY_PW )
		{
			mLoginEditTextPw.requestFocus();
		}
		
		return false;
	}	

}
