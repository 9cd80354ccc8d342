/*
 * Lists the local replay files of one device, whose index arrives as the "_index" extra, and opens
 * a viewer for a tapped file. Each onResume builds a new thumbnail helper and list adapter for
 * that index and rebuilds the layout; an empty list shows a not-found dialog instead. When the
 * viewer returns result code 10 with a "bitmap" byte array and the item's "position",
 * onActivityResult decodes the bitmap, stores it as that file's thumbnail and refreshes the list.
 * Both error dialogs are non-cancelable and finish the activity once their button is pressed.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.TiveLocalReplayListAdapter;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLocalReplayThumbnailSetGetImage;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;

public class LocalReplayListActivity extends Activity
									 implements OnTiveNaviListener,
									 			OnTiveDialogListener,
									 			AdapterView.OnItemClickListener {
	
	private Context						mContext 				= null;
	private TiveNavigationBar			mNavigationBar			= null;
	
	private ListView					mListView				= null;
	private TiveLocalReplayListAdapter	mListAdapter			= null;
	private String 						mDeviceIndex			= null;
	private TiveDialog				mTiveDialog				= null;
    /**
     * Dialog ids passed to TiveDialog and handed back in onDialogButtonClick, which uses them to
     * tell which dialog was answered.
     */
    private final int 				DIALOG_INVALID_DATA		= 1;
    private final int 				DIALOG_ERROR_NOT_EXISTS_FILE	= 2;
    /**
     * The last bitmap decoded from a viewer result.
     */
    private Bitmap			  			mBitmapResult			= null;
    private TiveLocalReplayThumbnailSetGetImage	mTiveThumbnail	= null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		mContext = this;
        
		// get index
		mDeviceIndex = getIntent().getStringExtra("_index");

		// Showing the dialog does not stop the lifecycle, so onResume still runs with the null
		// index before the user answers.
		if (null == mDeviceIndex) {
			// Exception handling
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Built anew on every resume, so returning from the viewer reloads the file list.
		mTiveThumbnail 		= new TiveLocalReplayThumbnailSetGetImage(mContext, mDeviceIndex);
		mListAdapter 		= new TiveLocalReplayListAdapter(mContext, mDeviceIndex, mTiveThumbnail);
		
		// initLayout calls setContentView each time and replaces the previous views, so the
		// adapter is set on the fresh ListView.
		initLayout();
		
		// With no files the ListView gets no adapter, and the not-found dialog ends the activity
		// once its button is pressed.
		if (mListAdapter.getCount() > 0) {
			mListView.setAdapter(mListAdapter);
		}
		else {
			showTiveDialog(DIALOG_ERROR_NOT_EXISTS_FILE);
		}
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	
	//==============================================================================
	//
	// private method
	//	
	//==============================================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult::requestCode:"+requestCode);
		TiveLog.print("onActivityResult::resultCode :"+resultCode);
		// Result code 10 marks a viewer result that carries a thumbnail; the request code is not
		// checked. This method runs before onResume, so the bitmap goes to the helper and adapter
		// built at the previous resume, and onResume then replaces both.
		int RETURN_BITMAP = 10;
		if (RETURN_BITMAP == resultCode) {
			byte[] bytes = data.getExtras().getByteArray("bitmap");
			mBitmapResult = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Defaults to -1 when absent. Otherwise it is the list position that onItemClick sent,
			// and it is used to find the file name the thumbnail belongs to.
			int position = data.getIntExtra("position", -1);
			TiveLog.print("onActivityResult::position :"+position);
			mTiveThumbnail.setImage(mBitmapResult, mListAdapter.getItem(position).getName());
			mListAdapter.notifyDataSetChanged();
		}
	}

	/** Layout을 초기화 한다. */
	private void initLayout() {

		setContentView(R.layout.tive_local_replay_list);
		
		// navigation
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		
		mNavigationBar.setTitle(R.string.local_replay_list_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		// Only the back slot is shown; this screen passes View.INVISIBLE for slot 2.
		mNavigationBar.setButton(2, R.string.btn_ok, View.INVISIBLE);
		mNavigationBar.setClickListener(this);
		
		// list
		mListView = (ListView) findViewById(R.id.list_local_replay);

		// list
		mListView.setOnItemClickListener(this);
		
	}
	/**
	 * Builds the dialog for the given id. An unknown id returns before anything is shown and
	 * leaves mTiveDialog as it was.
	 */
	private void showTiveDialog(int dialogIdx) {

		TiveDialog dlg = new TiveDialog(this, dialogIdx);

		// title
		dlg.setTitle(getResources()
				.getString(R.string.dialog_title_normal));
		// Not cancelable, so back cannot close it; only its button closes it, through
		// onDialogButtonClick.
		dlg.setCancelable(false);

		// message / button count / button name
		switch (dialogIdx) {
		case DIALOG_INVALID_DATA:
			dlg.setMessage(getResources().getString(
					R.string.dialog_message_invalid_data));
			dlg.setButton(0, getResources()
					.getString(R.string.dialog_button_ok));
			break;
		case DIALOG_ERROR_NOT_EXISTS_FILE:
			dlg.setMessage(getResources().getString(
					R.string.dialog_message_not_exists_file));
			dlg.setButton(0, getResources()
					.getString(R.string.dialog_button_ok));
			break;

		default:
			return;
		}
		dlg.setDialogListener(this);
		dlg.show();

		// processing
		mTiveDialog = dlg;
	}
	
	@Override
	public void finish()
	{
		TiveLog.print("Activity:: finish");
		super.finish();
	}
	
	//==============================================================================
	//
	// OnClick Listener
	//	
	//==============================================================================
	
	/** Navigation Button Click Listener */
	@Override
	public boolean onNaviButtonClick(int buttonType) {

		switch (buttonType) {

		case 1: // back button
			finish();
			break;

		default:
			break;
		}

		return false;
	}
	
	/** Dialog Button Click Listener */
	@Override
	public boolean onDialogButtonClick(int dialogIdx, int buttonId) {
		// Both known dialogs dismiss and then finish; the field is cleared in every case,
		// including unknown ids.
		switch (dialogIdx) {
		case DIALOG_INVALID_DATA:
			mTiveDialog.dismiss();
			finish();
			break;
		case DIALOG_ERROR_NOT_EXISTS_FILE:
			mTiveDialog.dismiss();
			finish();
			break;
		default:
			break;
		}
		mTiveDialog = null;
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TiveLog.print("TiveLocalReplayListActivity :: onItemClick : "+position);
		Intent in = new Intent();
		in.setClass(mContext, LocalReplayViewerActivity.class);
		// The position travels with the request so onActivityResult can match the returned
		// thumbnail to this item.
		in.putExtra("file", mListAdapter.getItem(position));
		in.putExtra("position", position);
		startActivityForResult(in, 6);
	}
}
