/*
 * Edits a device entry: text for name, URL and port, plus four cascading choices (brand, model
 * type, model, media), each rebuilt from the indexes above it. A button opens a TiveSpinner tagged
 * with a SPINNER_ id. onSelectedItem routes the choice to the matching setter and, on change,
 * raises EVENT_CHANGE_SPINNER. Under distribution brand index 2, a DDVRLS checkbox appears;
 * ticking it hides URL and port, which setAddressInfo can fill from a native lookup. init or
 * initWithSet must run before any spinner or getter uses the selection objects.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveBrand;
import com.sylelin.tive.view.object.TiveMedia;
import com.sylelin.tive.view.object.TiveModel;
import com.sylelin.tive.view.object.TiveModelType;

import exam.aview.jniRTSP;

import org.apache.http.util.EncodingUtils;

/* 
 ***************************************************************************************************************************************************
 Class Name        		: TiveDeviceInfoView.java
 Descriptions        	: Device info view class for adding / editing device info
************************************************************************************************************************************************** */

public class TiveDeviceInfoView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener, OnTiveSpinnerListener {

	//----------------------------------------------------------
	// Dialog/Spinner - Identifiers
	//----------------------------------------------------------
	private final int SPINNER_BRAND = 1;
	/**
	 * Spinner ids: given to each TiveSpinner and used by onSelectedItem to pick the setter.
	 */
	private final int SPINNER_MODEL_TYPE = 2;
	private final int SPINNER_MODEL = 3;
	private final int SPINNER_MEDIA = 4;
	
	/**
	 * Dialog ids double as error codes: showTiveDialog picks the message by them, and
	 * onDialogButtonClick focuses the field they name.
	 */
	private final int DIALOG_EMPTY_NAME = 1;
	private final int DIALOG_EMPTY_URL = 2;
	private final int DIALOG_EMPTY_PORT = 3;
	
	//----------------------------------------------------------
	// Global variables: Context
	//----------------------------------------------------------
	private Context mContext = null;
	
	//----------------------------------------------------------
	// Global variables: View
	//----------------------------------------------------------
	private TextView mTextViewBrand = null;
	private TextView mTextViewMType = null;
	private TextView mTextViewModel = null;
	private TextView mTextViewMedia = null;
	
	private EditText mEditTextName = null;
	private EditText mEditTextUrl = null;
	private EditText mEditTextPort = null;
	
	//----------------------------------------------------------
	// Global variables: Members
	//----------------------------------------------------------
	private TiveBrand mBrand = null;
	/**
	 * Selection chain, null until init or initWithSet. Each level's index depends on the levels
	 * above it, and every setter here rebuilds the lower levels top-down.
	 */
	private TiveModelType mMType = null;
	private TiveModel mModel = null;
	private TiveMedia mMedia = null;
	
	//----------------------------------------------------------
	// Listener
	//----------------------------------------------------------
	private OnTiveEventListener mListener = null;
	/**
	 * Told only of DDVRLS checkbox clicks; the spinner buttons are not forwarded.
	 */
	private OnTiveClickListener mClickListener = null;

	//----------------------------------------------------------
	// Global variables: Layout
	//----------------------------------------------------------
	private RelativeLayout mLayoutBrand = null;
	private RelativeLayout mLayoutModelType = null;
	private RelativeLayout mLayoutModel = null;
	private RelativeLayout mLayoutMedia = null;
	private RelativeLayout mRelativeLayoutName = null;
	private RelativeLayout mRelativeLayoutURL = null;
	private RelativeLayout mRelativeLayoutPORT = null;
	/**
	 * Row holding the DDVRLS checkbox.
	 */
	private LinearLayout mLinearLayoutDDVRLS = null;
	
	//----------------------------------------------------------
	// Global variables: Check flag
	//----------------------------------------------------------
	private boolean bDDVRLS = false;
	
	//----------------------------------------------------------
	// Constructor / Release / Initialization
	//----------------------------------------------------------
	public TiveDeviceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		mContext = context;
		initialize();
	}
	
    public void release() {    	
    	// After release all view and selection references are null, so the view must not be used
    	// again.
    	removeAllViews();
    	
		mTextViewBrand = null;
		mTextViewMType = null;
		mTextViewModel = null;
		mTextViewMedia = null;
		
		mEditTextName = null;
		mEditTextUrl = null;
		mEditTextPort = null;
		
		mBrand = null;
		mMType = null;
		mModel = null;
		mMedia = null;
		
		mLayoutBrand = null;
		mLayoutModelType = null;
		mLayoutModel = null;
		mLayoutMedia = null;
		mRelativeLayoutName = null;
		mRelativeLayoutURL = null;
		mRelativeLayoutPORT = null;
		mLinearLayoutDDVRLS = null;
	}	
    
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_device_info, this, true);
		
		mTextViewBrand = (TextView)findViewById(R.id.device_info_text_brand);
		mTextViewMType = (TextView)findViewById(R.id.device_info_text_model_type);
		mTextViewModel = (TextView)findViewById(R.id.device_info_text_model);
		mTextViewMedia = (TextView)findViewById(R.id.device_info_text_media);
		
		mEditTextName = (EditText)findViewById(R.id.device_info_edit_name);
		mEditTextUrl = (EditText)findViewById(R.id.device_info_edit_url);
		mEditTextPort = (EditText)findViewById(R.id.device_info_edit_port);
		
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_brand);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_model_type);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_model);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_btn_media);
		// The checkbox is an ImageView, so its ticked state lives in bDDVRLS and is toggled by
		// hand in onClick.
		TiveUtil.setViewWithClickListener(this, this, R.id.device_info_checkbox_ddvrls);

		mLayoutBrand = (RelativeLayout) findViewById(R.id.device_info_node_brand);
		mLayoutModel = (RelativeLayout) findViewById(R.id.device_info_node_model);
		mLayoutMedia = (RelativeLayout) findViewById(R.id.device_info_node_media);
		mRelativeLayoutName = (RelativeLayout) findViewById(R.id.device_info_node_name);
		mRelativeLayoutURL = (RelativeLayout) findViewById(R.id.device_info_node_url);
		mRelativeLayoutPORT = (RelativeLayout) findViewById(R.id.device_info_node_port);
		mLinearLayoutDDVRLS = (LinearLayout) findViewById(R.id.device_info_layout_ddvrls);

		// Under distribution brand index 2, the brand, model and media rows start hidden, the
		// checkbox row is shown and the port defaults to the DVR port. Any other index only hides
		// the checkbox row.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {	
			mLayoutBrand.setVisibility(View.GONE);
			mLayoutModel.setVisibility(View.GONE);
			mLayoutMedia.setVisibility(View.GONE);
			mLinearLayoutDDVRLS.setVisibility(View.VISIBLE);
			setPort(getResources().getString(R.string.text_camera_default_DVRPort));
		}
		else
			mLinearLayoutDDVRLS.setVisibility(View.GONE);	    	
	}
	
	//----------------------------------------------------------
	// Event: onClick & Related Function: setBrand, setModelType, setModel, setMedia
	//----------------------------------------------------------	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.device_info_btn_brand:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_BRAND);
				// Current positions preselect the row in the spinner; these calls need the
				// selection objects from init or initWithSet.
				spinner.setItems(getBrandArray(), getBrandPos());
				spinner.show();
			}
			break;
		case R.id.device_info_btn_model_type:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MODEL_TYPE);
				spinner.setItems(getModelTypeArray(), getModelTypePos());
				spinner.show();
			}
			break;
		case R.id.device_info_btn_model:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MODEL);
				spinner.setItems(getModelArray(), getModelPos());
				spinner.show();
			}
			break;
		case R.id.device_info_btn_media:
			{
				TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_MEDIA);
				spinner.setItems(getMediaArray(), getMediaPos());
				spinner.show();
			}
			break;
		case R.id.device_info_checkbox_ddvrls:
			{
				// The flag is flipped first, then the box and the address rows are redrawn from
				// it, so all three stay in step.
				bDDVRLS = !bDDVRLS;	
				setChecked_ShowDDVRLS(bDDVRLS);
				refreshAddressLayout();
				
				// The click is forwarded only after the layout has been updated.
				if(mClickListener != null)
					mClickListener.onTiveClick(v.getId(), -1);
			}
			break;
		}
	}
	
	@Override
	public boolean onSelectedItem(int buttonId, int position) {
		// Stays false for an unknown id, so no event is raised.
		boolean isRefreshOption = false;
		switch(buttonId) {
		case SPINNER_BRAND:			
			isRefreshOption = setBrand(position);
			break;
		case SPINNER_MODEL_TYPE:
			isRefreshOption = setModelType(position);
			break;
		case SPINNER_MODEL:
			isRefreshOption = setModel(position);
			break;
		case SPINNER_MEDIA:
			isRefreshOption = setMedia(position);
			break;
		}
		
		// Listeners hear of a selection only when the setter reports a real change.
		if(isRefreshOption) {
			if(mListener != null)
				mListener.onTiveEvent(TiveConstant.EVENT_CHANGE_SPINNER);
		}
		
		// Returns false for every selection.
		return false;
	}
	
	//----------------------------------------------------------
	// Function: Set Brand/ModelType/Model/Media: initialize properly
	//----------------------------------------------------------	
	public void init() {
		// The first call builds the chain at its defaults; later calls reset the existing objects
		// in place through init, again top-down.
		if(mBrand == null) {
			mBrand = new TiveBrand(mContext);		
			mMType = new TiveModelType(mContext, mBrand.getIndex());
			mModel = new TiveModel(mContext, mBrand.getIndex(), mMType.getIndex());
			mMedia = new TiveMedia(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		}
		else{
			mBrand.init();
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
		}
		
		refreshText();
	}
	
	public void initWithSet(int brandIndex, int mTypeIndex, int modelIndex, int mediaIndex) {
		// Builds the chain at given indexes, as when editing a stored device. Only the labels are
		// refreshed, not the port text or row visibility.
		mBrand = new TiveBrand(mContext, brandIndex);		
		mMType = new TiveModelType(mContext, brandIndex, mTypeIndex);
		mModel = new TiveModel(mContext, brandIndex, mTypeIndex, modelIndex);
		mMedia = new TiveMedia(mContext, brandIndex, mTypeIndex, modelIndex, mediaIndex);
		
		refreshText();
	}
	
	//----------------------------------------------------------
	// Function: Set device info related to device name and device URL: for editing device info
	//----------------------------------------------------------
	public void setInfo(String name, String url, String port) {
		// A null argument leaves that field's current text as it is, so callers can set just some
		// fields.
		if(name != null)
			mEditTextName.setText(name);
		
		if(url != null)
			mEditTextUrl.setText(url);
		
		if(port != null)
			mEditTextPort.setText(port);
	}
	
	public void setPort(String port) {		
		if(port != null)
			mEditTextPort.setText(port);
	}
	
	//----------------------------------------------------------
	// Function: Set Brand/ModelType/Model/Media individually
	//----------------------------------------------------------	
	public boolean setBrand(int position) {
		boolean isRefreshOption = false;
		// Only a changed index resets model type, model and media beneath it; only the labels are
		// refreshed here.
		if(mBrand.setIndex(position)) {
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			refreshText();
			isRefreshOption = true;
		}
		return isRefreshOption;
	}

	public boolean setModelType(int position) {
		boolean isRefreshOption = false;
		// A new model type also resets model and media, rewrites the default port and re-applies
		// row visibility for that type.
		if(mMType.setIndex(position)) {
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			refreshText();
			refreshPortText();
			refreshModelTypeSublayout();
			isRefreshOption = true;
		}
		return isRefreshOption;
	}

	public boolean setModel(int position) {
		boolean isRefreshOption = false;
		if(mModel.setIndex(position)) {
			// Only media depends on the model, so it is the only level reset.
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			refreshText();
			isRefreshOption = true;
		}
		return isRefreshOption;
	}
	
	public boolean setMedia(int position) {
		boolean isRefreshOption = false;
		// Media is the last level, so a change only updates the labels.
		if(mMedia.setIndex(position)) {
			refreshText();
			isRefreshOption = true;
		}
		return isRefreshOption;
	}
	
	//----------------------------------------------------------
	// Function: Set device check for devices with address-resolving system
	//----------------------------------------------------------
	public void setDDVRLS(int check_number) {
		// Only the 999 marker under distribution brand index 2 ticks the box. Any other value
		// leaves the current state, so this method never unticks it.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {	
			if(check_number == 999) {
				bDDVRLS = true;
				setChecked_ShowDDVRLS(bDDVRLS);
				refreshAddressLayout();
			}
		}
	}	
	
	//----------------------------------------------------------
	// Function: Refresh Brand/ModelType/Model/Media TextView by index
	//----------------------------------------------------------	
	private void refreshText() {
		// Labels are read from the selection objects, so all four must exist.
		mTextViewBrand.setText(mBrand.getName());
		mTextViewMType.setText(mMType.getName());
		mTextViewModel.setText(mModel.getName());
		mTextViewMedia.setText(mMedia.getName());		
	}
	
	private void refreshPortText() {
		// Model type index 5 gets the DVR default port; any other index, for example 0 or 3, gets
		// the camera default port. Whatever port was typed is overwritten.
		switch(mMType.getIndex()) {
			case 5:
				setPort(getResources().getString(R.string.text_camera_default_DVRPort));
			break;
			
			default:
				setPort(getResources().getString(R.string.text_camera_default_CamPort));
				break;
		}
	}
	
	private void refreshModelTypeSublayout()
	{
		switch(mMType.getIndex()) {			
			case 5: // DVR
				// For a DVR under distribution brand index 2, the model and media rows give way to
				// the checkbox row. Under other brands a DVR shows model and media like any other
				// type.
				if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {	
					mLayoutModel.setVisibility(View.GONE);
					mLayoutMedia.setVisibility(View.GONE);
					mLinearLayoutDDVRLS.setVisibility(View.VISIBLE);	
				}
				else
				{
					mLayoutModel.setVisibility(View.VISIBLE);
					mLayoutMedia.setVisibility(View.VISIBLE);
					mLinearLayoutDDVRLS.setVisibility(View.GONE);	
				}			
				break;
		
			default:
				mLayoutModel.setVisibility(View.VISIBLE);
				mLayoutMedia.setVisibility(View.VISIBLE);
				// Under other distribution brands the checkbox row is left as initialize set it,
				// which is hidden.
				if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {					
					mLinearLayoutDDVRLS.setVisibility(View.GONE);	
				}				
				break;
		}

	}
	
	private void refreshAddressLayout()
	{
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			// With the box ticked, name is the last visible row and takes the tail background;
			// unticked, it goes back to a middle-row background above URL and port.
			if(bDDVRLS) {
				mRelativeLayoutURL.setVisibility(View.GONE);
				mRelativeLayoutPORT.setVisibility(View.GONE);
				setTail(mRelativeLayoutName);		
			}
			else {
				mRelativeLayoutURL.setVisibility(View.VISIBLE);
				mRelativeLayoutPORT.setVisibility(View.VISIBLE);
				setNode(mRelativeLayoutName);
			}
		}
	}
	
	//----------------------------------------------------------
	// Function: Set URL and port resolved through the address-resolving system
	//----------------------------------------------------------	
	public void setAddressInfo(String mac, String domain) {
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2) {
			if(bDDVRLS) {			
				// Native lookup from the four selection indexes plus the given MAC and domain; a
				// null reply leaves the fields untouched.
				byte[] data = jniRTSP.getInstance().GetAddressInfo(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), mac, domain);
				if(data != null){
					// The reply is read as Latin-1 and split on ';'. The first part becomes the
					// URL and the second the port, so a reply of a;b gives URL a and port b.
					String getInfo = EncodingUtils.getString(data, "Latin-1");
					String[] array = getInfo.split(";");
					TiveLog.print("[TiveDeviceInfoView] (setAddressInfo) info[0]="+array[0]+", info[1]="+array[1]);
					if(array[0] != null)
						mEditTextUrl.setText(array[0]);
					if(array[1] != null)
						mEditTextPort.setText(array[1]);
				}
			}
		}		 
	}
	
	//----------------------------------------------------------
	// Event: OnTiveEventListener
	//----------------------------------------------------------
	public void setOnTiveEventListener(OnTiveEventListener listener) {
		mListener = listener;
	}
		
	//----------------------------------------------------------
	// Event: OnTiveClickListener
	//----------------------------------------------------------
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}
	
	//----------------------------------------------------------
	// Function: Check if entering editText properly
	//----------------------------------------------------------
	public boolean isValidEditText() {
		// Fields are checked in the order name, URL, port, and only the first empty one gets a
		// dialog. Hidden URL and port rows are still checked, so with DDVRLS ticked they pass only
		// after setAddressInfo has filled them.
		boolean isValid = true;
    	if(TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
    		showTiveDialog(DIALOG_EMPTY_NAME);
    		isValid = false;
    	}
    	else if(TiveUtil.isEmptyEditText(mContext, mEditTextUrl)) {
    		showTiveDialog(DIALOG_EMPTY_URL);
    		isValid = false;
    	}
    	else if(TiveUtil.isEmptyEditText(mContext, mEditTextPort)) {
    		showTiveDialog(DIALOG_EMPTY_PORT);
    		isValid = false;
    	}
    	return isValid;
	}
	
	//----------------------------------------------------------
	// Function: Show proper Dialog(1 button) by case
	//----------------------------------------------------------
	private void showTiveDialog(int errorCode) {
    	// The error code is also the dialog id that comes back to onDialogButtonClick.
    	TiveDialog dlg = new TiveDialog(mContext, errorCode);
    	dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
    	
    	switch (errorCode) {
			case DIALOG_EMPTY_NAME:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
				break;
				
			case DIALOG_EMPTY_URL:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
				break;
				
			case DIALOG_EMPTY_PORT:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
				break;			
			default:
				// An unknown code returns before the dialog is shown.
				return;
		}
    	dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
    	dlg.setDialogListener(this);
    	dlg.show();
    }

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonId) {
		// Moves focus to the field the dialog named; any other dialog id changes nothing.
		if(dialogId == DIALOG_EMPTY_NAME)
			mEditTextName.requestFocus();
		else if(dialogId == DIALOG_EMPTY_URL)
			mEditTextUrl.requestFocus();
		else if(dialogId == DIALOG_EMPTY_PORT)
			mEditTextPort.requestFocus();
		
		// Returns false for every dialog button.
		return false;
	}
	
	//----------------------------------------------------------
	// Function to set background of checkbox
	//----------------------------------------------------------
	private void setChecked_ShowDDVRLS(boolean bFlag){
		((ImageView)findViewById(R.id.device_info_checkbox_ddvrls)).setBackgroundResource(bFlag ? R.drawable.check : R.drawable.check_nor);
		((ImageView)findViewById(R.id.device_info_checkbox_ddvrls)).setTag(bFlag);
	}
	
	//----------------------------------------------------------
	// Function to change layout of URL according to ddvrls checked
	//----------------------------------------------------------
	public void setHead(RelativeLayout layout) {
		// Padding is saved before and restored after the background change, because setting a
		// background drawable can replace a view's padding with the drawable's own.
		int pb = layout.getPaddingBottom();
		int pl = layout.getPaddingLeft();
		int pr = layout.getPaddingRight();
		int pt = layout.getPaddingTop();		
		layout.setBackgroundResource(R.drawable.list_1);
		layout.setPadding(pl, pt, pr, pb);
	}
	
	/**
	 * Same padding-keeping swap as setHead, with the middle-row background.
	 */
	public void setNode(RelativeLayout layout) {
		int pb = layout.getPaddingBottom();
		int pl = layout.getPaddingLeft();
		int pr = layout.getPaddingRight();
		int pt = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_2);
		layout.setPadding(pl, pt, pr, pb);
	}
	
	/**
	 * Same padding-keeping swap as setHead, with the last-row background.
	 */
	public void setTail(RelativeLayout layout) {
		int pb = layout.getPaddingBottom();
		int pl = layout.getPaddingLeft();
		int pr = layout.getPaddingRight();
		int pt = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_3);
		layout.setPadding(pl, pt, pr, pb);
	}
	
	//----------------------------------------------------------
	// Getter
	//----------------------------------------------------------
	public EditText getEditTextName() {
		return mEditTextName;
	}
	
	public EditText getEditTextUrl() {
		return mEditTextUrl;
	}
	public EditText getEditTextPort() {
		return mEditTextPort;
	}
	
	public String getName() {
		// Reads the current text on each call; it is empty if nothing was entered.
		return mEditTextName.getText().toString();
	}
	
	public String getUrl() {
		return mEditTextUrl.getText().toString();
	}
	
	public String getPort() {
		return mEditTextPort.getText().toString();
	}
	
	/**
	 * The array getters return each selection object's list as that object gives it.
	 */
	public String[] getBrandArray() {
		return mBrand.getArray();
	}
	
	public String[] getModelTypeArray() {
		return mMType.getArray();
	}
	
	public String[] getModelArray() {
		return mModel.getArray();
	}
	
	public String[] getMediaArray() {
		return mMedia.getArray();
	}	
	
	/**
	 * Index values feed the lower levels and the native address lookup; the Pos getters below give
	 * the spinner positions instead.
	 */
	public int getBrand() {
		return mBrand.getIndex();
	}
	
	public int getModelType() {
		return mMType.getIndex();
	}
	
	public int getModel() {
		return mModel.getIndex();
	}
	
	public int getMedia() {
		return mMedia.getIndex();
	}
	
	public int getBrandPos() {
		return mBrand.getPosition();
	}
	
	public int getModelTypePos() {
		return mMType.getPosition();
	}
	
	public int getModelPos() {
		return mModel.getPosition();
	}
	
	public int getMediaPos() {
		return mMedia.getPosition();
	}
	
	/**
	 * Current checkbox state, as toggled in onClick or set by setDDVRLS.
	 */
	public boolean getDDVRLS() {
		return bDDVRLS;
	}
}
