/*
 * Builds a recorder settings form inside a LinearLayout: seven spinner-backed choices form a
 * cascade (brand, model type, model, media, then address type, max channel and stream), alongside
 * name, URL and port text fields. Tapping a choice button opens a TiveSpinner tagged with a
 * SPINNER_ code. The pick returns through onSelectedItem, which calls the matching set method. An
 * accepted change re-inits every choice below it, redraws the labels and, for some choices, the
 * port text and row visibility. The seven choice objects are shared state that init or initWithSet
 * must create before any getter, refresh or click handler runs, and row visibility also depends on
 * the distribution brand index from TiveBranding. isValidEditText checks the text fields in order
 * and shows a TiveDialog for the first empty one, whose button moves focus back to that field.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveRecorderAddressType;
import com.sylelin.tive.view.object.TiveRecorderBrand;
import com.sylelin.tive.view.object.TiveRecorderMaxChannel;
import com.sylelin.tive.view.object.TiveRecorderMedia;
import com.sylelin.tive.view.object.TiveRecorderModel;
import com.sylelin.tive.view.object.TiveRecorderModelType;
import com.sylelin.tive.view.object.TiveRecorderStream;

public class TiveRecorderInfoView extends LinearLayout implements View.OnClickListener, OnTiveSpinnerListener, OnTiveDialogListener
{
	/**
	 * Request codes given to each TiveSpinner and handed back to onSelectedItem to tell which
	 * choice was picked; they must stay distinct from one another.
	 */
	private final int SPINNER_BRAND = 1;
	private final int SPINNER_MODEL_TYPE = 2;
	private final int SPINNER_MODEL = 3;
	private final int SPINNER_MEDIA = 4;
	private final int SPINNER_ADDRESS_TYPE = 5;
	private final int SPINNER_MAX_CHANNEL = 6;
	private final int SPINNER_STREAM = 7;

	/**
	 * Dialog ids given to TiveDialog and compared again in showTiveDialog and onDialogButtonClick;
	 * they only need to be distinct among themselves, not from the spinner codes, since a
	 * different callback reads each set.
	 */
	private final int DIALOG_EMPTY_NAME = 1;
	private final int DIALOG_EMPTY_URL = 2;
	private final int DIALOG_EMPTY_PORT = 3;

	/**
	 * Needed by initialize for the layout inflater and by every spinner, dialog and choice object
	 * built later, so the constructor sets it before calling initialize.
	 */
	private Context mContext;
	private TextView mTextViewBrand;
	private TextView mTextViewMType;
	private TextView mTextViewModel;
	private TextView mTextViewMedia;
	private TextView mTextViewAddress;
	private TextView mTextViewMaxChannel;
	private TextView mTextViewStream;
	private EditText mEditTextUrl;
	private EditText mEditTextPort;
	private EditText mEditTextName;

	/**
	 * Cascade of choice objects; each one's init takes the indices of the choices above it, so
	 * they are always rebuilt top-down. All stay null until init or initWithSet runs.
	 */
	private TiveRecorderBrand mBrand;
	private TiveRecorderModelType mMType;
	private TiveRecorderModel mModel;
	private TiveRecorderMedia mMedia;
	private TiveRecorderAddressType mAddressType;
	private TiveRecorderMaxChannel mMaxChannel;
	private TiveRecorderStream mStream;

	/**
	 * Told only about spinner picks that the matching set method accepted; may stay null.
	 */
	private OnTiveEventListener mListener;
	
	private TextView mTextViewTitle;
	
	/**
	 * Row containers, looked up in initialize and shown or hidden according to branding, model
	 * type and address type.
	 */
	private RelativeLayout mRelativeLayoutBrand;
	private RelativeLayout mRelativeLayoutModelType;
	private RelativeLayout mRelativeLayoutModel;
	private RelativeLayout mRelativeLayoutMedia;
	private RelativeLayout mRelativeLayoutAddressType;
	private RelativeLayout mRelativeLayoutMaxChannel;
	private RelativeLayout mRelativeLayoutStream;
	private RelativeLayout mRelativeLayoutName;
	private RelativeLayout mRelativeLayoutURL;
	private RelativeLayout mRelativeLayoutPORT;

	public TiveRecorderInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Every field is reset first; mContext must be set before initialize runs, because
		// inflating the layout needs it.
		mContext = null;
		mTextViewBrand = null;
		mTextViewMType = null;
		mTextViewModel = null;
		mTextViewMedia = null;
		mTextViewAddress = null;
		mTextViewMaxChannel = null;
		mTextViewStream = null;
		mEditTextUrl = null;
		mEditTextPort = null;
		mEditTextName = null;

		mBrand = null;
		mMType = null;
		mModel = null;
		mMedia = null;
		mAddressType = null;
		mMaxChannel = null;
		mStream = null;

		mListener = null;
		
		mTextViewTitle = null;
		mRelativeLayoutBrand = null;
		mRelativeLayoutModelType = null;
		mRelativeLayoutModel = null;
		mRelativeLayoutMedia = null;
		mRelativeLayoutAddressType = null;
		mRelativeLayoutMaxChannel = null;
		mRelativeLayoutStream = null;
		mRelativeLayoutName = null;
		mRelativeLayoutURL = null;
		mRelativeLayoutPORT = null;

		mContext = context;

		initialize();
	}

	/**
	 * Drops the row references and removes all child views. The refresh methods dereference these
	 * row fields, so the view should not be initialized or refreshed again after release.
	 */
	public void release()
	{
		mTextViewTitle				= null;
		mRelativeLayoutBrand 		= null;
		mRelativeLayoutModelType 	= null;
		mRelativeLayoutModel 		= null;
		mRelativeLayoutMedia 		= null;
		mRelativeLayoutAddressType 	= null;
		mRelativeLayoutMaxChannel 	= null;
		mRelativeLayoutStream 		= null;
		mRelativeLayoutName 		= null;
		mRelativeLayoutURL 			= null;
		mRelativeLayoutPORT 		= null;
		this.removeAllViews();
	}
	
	/**
	 * Resets the cascade to its defaults. A null mBrand marks the first call, which constructs
	 * each choice object. Later calls re-init the existing objects in the same top-down order,
	 * each fed the indices just settled above it. Ends by redrawing the labels, the row visibility
	 * and the port text, which overwrites any port the user typed.
	 */
	public void init()
	{
		if (mBrand == null) {
			mBrand = new TiveRecorderBrand(mContext);
			mMType = new TiveRecorderModelType(mContext, mBrand.getIndex());
			mModel = new TiveRecorderModel(mContext, mBrand.getIndex(), mMType.getIndex());
			mMedia = new TiveRecorderMedia(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			mAddressType = new TiveRecorderAddressType(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
			mMaxChannel = new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
			mStream = new TiveRecorderStream(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		}
		else {
			mBrand.init();
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			mAddressType.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
			mMaxChannel.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
			mStream.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		}
		refreshText();
		refreshModelTypeSublayout();
		refreshPortText();
	}

	/**
	 * Restores a saved recorder. Brand, model type, model and media are built from the raw
	 * arguments. The last three read the indices back from those objects, so they follow whatever
	 * index each upstream object holds. A null name, url or port leaves that field's current text.
	 * Unlike init, this does not derive the port from the model type and does not run
	 * refreshAddressLayout; setDDVRLS applies that layout.
	 */
	public void initWithSet(int brand, int type, int model, int media, int addressType, int max_channel, int stream, String name, String url, String port)
	{
		mBrand = new TiveRecorderBrand(mContext, brand);
		mMType = new TiveRecorderModelType(mContext, brand, type);
		mModel = new TiveRecorderModel(mContext, brand, type, model);
		mMedia = new TiveRecorderMedia(mContext, brand, type, model, media);
		mAddressType = new TiveRecorderAddressType(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), addressType);
		mMaxChannel = new TiveRecorderMaxChannel(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), max_channel);
		mStream = new TiveRecorderStream(mContext, mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex(), stream);
		
		refreshText();
		refreshModelTypeSublayout();
		setName(name);
		setURL(url);
		setPort(port);
	}

	public void setOnTiveEventListener(OnTiveEventListener listener)
	{
		mListener = listener;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so at most one dialog is
	 * shown. Example: name filled, address type 2, URL and port empty gives true with no dialog.
	 * With any other address type and an empty URL, it shows DIALOG_EMPTY_URL and returns false
	 * without checking the port.
	 */
	public boolean isValidEditText()
	{
		boolean result;

		if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			result = false;
		}
		else {
			// address type 2 needs no URL or port
			if (getAddressType() == 2) {
				result = true;
			}
			else if (TiveUtil.isEmptyEditText(mContext, mEditTextUrl)) {
				showTiveDialog(DIALOG_EMPTY_URL);
				result = false;
			}
			else if (TiveUtil.isEmptyEditText(mContext, mEditTextPort)) {
				showTiveDialog(DIALOG_EMPTY_PORT);
				result = false;
			}
			else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * These getters read the choice objects' indices and throw if neither init nor initWithSet has
	 * run yet.
	 */
	public int getBrand()
	{
		return mBrand.getIndex();
	}

	public int getModelType()
	{
		return mMType.getIndex();	
	}
	
	public int getModel()
	{
		return mModel.getIndex();
	}

	public int getMedia()
	{
		return mMedia.getIndex();
	}

	public int getAddressType()
	{
		return mAddressType.getIndex();
	}

	public int getMaxChannel()
	{
		return mMaxChannel.getIndex();
	}

	public int getStream()
	{
		return mStream.getIndex();
	}

	/**
	 * Returns the raw field text with no trimming or number check; the port is handled as a string
	 * throughout.
	 */
	public String getUrl()
	{
		return mEditTextUrl.getText().toString();
	}

	public String getPort()
	{
		return mEditTextPort.getText().toString();
	}

	public String getName()
	{
		return mEditTextName.getText().toString();
	}

	/**
	 * Inflates manage_recorder_info directly into this view, which is why the findViewById calls
	 * below search this view. The camera default port is written first. It is replaced with the
	 * DVR default only for distribution brand index 2, where the title also changes, the brand,
	 * model and media rows are hidden, and the address type and stream rows are shown.
	 */
	private void initialize()
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_recorder_info, this, true);

		mTextViewBrand = (TextView)findViewById(R.id.recorder_info_text_brand);
		mTextViewMType = (TextView)findViewById(R.id.recorder_info_text_model_type);
		mTextViewModel = (TextView)findViewById(R.id.recorder_info_text_model);
		mTextViewMedia = (TextView)findViewById(R.id.recorder_info_text_media);
		mTextViewAddress = (TextView)findViewById(R.id.recorder_info_text_address);
		mTextViewMaxChannel = (TextView)findViewById(R.id.recorder_info_text_max_ch);
		mTextViewStream = (TextView)findViewById(R.id.recorder_info_text_stream);
		mEditTextUrl = (EditText)findViewById(R.id.recorder_info_edit_url);
		mEditTextPort = (EditText)findViewById(R.id.recorder_info_edit_port);
		mEditTextName = (EditText)findViewById(R.id.recorder_info_edit_name);

		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_brand);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_model_type);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_model);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_media);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_address);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_max_ch);
		TiveUtil.setViewWithClickListener(this, this, R.id.recorder_info_btn_stream);
		
		setPort(getResources().getString(R.string.text_camera_default_CamPort));
		
		mTextViewTitle 					= (TextView)findViewById(R.id.recorder_info_title);
		mRelativeLayoutBrand 			= (RelativeLayout)findViewById(R.id.recorder_info_node_brand);
		mRelativeLayoutModel 			= (RelativeLayout)findViewById(R.id.recorder_info_node_model);
		mRelativeLayoutMedia 			= (RelativeLayout)findViewById(R.id.recorder_info_node_media);
		mRelativeLayoutAddressType 		= (RelativeLayout)findViewById(R.id.recorder_info_node_addresstype);
		mRelativeLayoutMaxChannel 		= (RelativeLayout)findViewById(R.id.recorder_info_node_max_channel);
		mRelativeLayoutStream 			= (RelativeLayout)findViewById(R.id.recorder_info_node_stream);
		mRelativeLayoutName 			= (RelativeLayout)findViewById(R.id.recorder_info_node_name);
		mRelativeLayoutURL 				= (RelativeLayout)findViewById(R.id.recorder_info_node_url);
		mRelativeLayoutPORT 			= (RelativeLayout)findViewById(R.id.recorder_info_node_port);
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			mTextViewTitle.setText(getResources().getString(R.string.title_dvr_info));
			mRelativeLayoutBrand.setVisibility(View.GONE);
			mRelativeLayoutModel.setVisibility(View.GONE);
			mRelativeLayoutMedia.setVisibility(View.GONE);
			
			mRelativeLayoutAddressType.setVisibility(View.VISIBLE);
			mRelativeLayoutStream.setVisibility(View.VISIBLE);
			
			setPort(getResources().getString(R.string.text_camera_default_DVRPort));
		}
		else
		{
			// For every other distribution brand, the address type and stream rows start hidden;
			// refreshModelTypeSublayout may show them again.
			mRelativeLayoutAddressType.setVisibility(View.GONE);
			mRelativeLayoutStream.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies each choice's current name into its label; it runs after every accepted change
	 * because an upstream change can re-init all downstream choices.
	 */
	private void refreshText()
	{
		mTextViewBrand.setText(mBrand.getName());
		mTextViewMType.setText(mMType.getName());
		mTextViewModel.setText(mModel.getName());
		mTextViewMedia.setText(mMedia.getName());
		mTextViewAddress.setText(mAddressType.getName());
		mTextViewMaxChannel.setText(mMaxChannel.getName());
		mTextViewStream.setText(mStream.getName());
	}

	/**
	 * Model type index 5 selects the DVR default port string and any other index the camera
	 * default. It always overwrites the port field, discarding user input.
	 */
	private void refreshPortText()
	{
		switch (mMType.getIndex())
		{
		case 5:
			setPort(getResources().getString(R.string.text_camera_default_DVRPort));
			break;

		default:
			setPort(getResources().getString(R.string.text_camera_default_CamPort));
			break;
		}
	}
	
	/**
	 * Runs only for distribution brand index 2 and does nothing for other brands. Address type 2
	 * hides the URL and port rows and gives the name row the list_3 background via setTail. Any
	 * other address type shows both rows and gives the name row list_2 via setNode.
	 */
	private void refreshAddressLayout()
	{
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			if(mAddressType.getIndex() == 2)
			{				
				mRelativeLayoutURL.setVisibility(View.GONE);
				mRelativeLayoutPORT.setVisibility(View.GONE);
				setTail(mRelativeLayoutName);
			}
			else
			{
				mRelativeLayoutURL.setVisibility(View.VISIBLE);
				mRelativeLayoutPORT.setVisibility(View.VISIBLE);
				setNode(mRelativeLayoutName);
			}					
		}
	}
	
	/**
	 * Sets row visibility from the model type. Index 5 always shows the address type and stream
	 * rows, and hides model and media only for distribution brand index 2. Any other index shows
	 * model and media and hides address type and stream, even under brand index 2, replacing what
	 * initialize set. Example: brand index 2 with model type 3 shows model and media and hides
	 * address type and stream.
	 */
	private void refreshModelTypeSublayout()
	{
		switch (mMType.getIndex())
		{
		case 5:
			if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
			{
				mRelativeLayoutModel.setVisibility(View.GONE);
				mRelativeLayoutMedia.setVisibility(View.GONE);

				mRelativeLayoutAddressType.setVisibility(View.VISIBLE);
				mRelativeLayoutStream.setVisibility(View.VISIBLE);
			}
			else
			{
				mRelativeLayoutModel.setVisibility(View.VISIBLE);
				mRelativeLayoutMedia.setVisibility(View.VISIBLE);
							
				mRelativeLayoutAddressType.setVisibility(View.VISIBLE);
				mRelativeLayoutStream.setVisibility(View.VISIBLE);
			}
			break;
			
		default:
			mRelativeLayoutModel.setVisibility(View.VISIBLE);
			mRelativeLayoutMedia.setVisibility(View.VISIBLE);
			
			mRelativeLayoutAddressType.setVisibility(View.GONE);
			mRelativeLayoutStream.setVisibility(View.GONE);

			break;
		}
	}

	/**
	 * Each tap builds a fresh TiveSpinner tagged with that button's SPINNER_ code and filled with
	 * the choice's current array and position, so the selection comes back through onSelectedItem.
	 * Ids not listed are ignored.
	 */
	@Override
	public void onClick(View v)
	{
		TiveSpinner spinner;

		switch (v.getId())
		{
		case R.id.recorder_info_btn_brand:
			spinner = new TiveSpinner(mContext, this, SPINNER_BRAND);
			spinner.setItems(getBrandArray(), getBrandPos());
			spinner.show();
			break;

		case R.id.recorder_info_btn_model_type:
			spinner = new TiveSpinner(mContext, this, SPINNER_MODEL_TYPE);
			spinner.setItems(getModelTypeArray(), getModelTypePos());
			spinner.show();
			break;

		case R.id.recorder_info_btn_model:
			spinner = new TiveSpinner(mContext, this, SPINNER_MODEL);
			spinner.setItems(getModelArray(), getModelPos());
			spinner.show();
			break;

		case R.id.recorder_info_btn_media:
			spinner = new TiveSpinner(mContext, this, SPINNER_MEDIA);
			spinner.setItems(getMediaArray(), getMediaPos());
			spinner.show();
			break;

		case R.id.recorder_info_btn_address:
			spinner = new TiveSpinner(mContext, this, SPINNER_ADDRESS_TYPE);
			spinner.setItems(getAddressTypeArray(), getAddressTypePos());
			spinner.show();
			break;

		case R.id.recorder_info_btn_max_ch:
			spinner = new TiveSpinner(mContext, this, SPINNER_MAX_CHANNEL);
			spinner.setItems(getMaxChannelArray(), getMaxChannelPos());
			spinner.show();
			break;
			
		case R.id.recorder_info_btn_stream:
			spinner = new TiveSpinner(mContext, this, SPINNER_STREAM);
			spinner.setItems(getStreamArray(), getStreamPos());
			spinner.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Routes a spinner pick to the set method for its code; unknown codes do nothing. The listener
	 * hears EVENT_CHANGE_SPINNER only when that method reports the index was accepted and a
	 * listener is set. Always returns false.
	 */
	@Override
	public boolean onSelectedItem(int spinnerId, int position)
	{
		boolean isRefreshOption = false;

		switch (spinnerId)
		{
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

		case SPINNER_ADDRESS_TYPE:
			isRefreshOption = setAddressType(position);
			break;

		case SPINNER_MAX_CHANNEL:
			isRefreshOption = setMaxChannel(position);
			break;

		case SPINNER_STREAM:
			isRefreshOption = setStream(position);
			break;

		default:
			break;
		}

		if (isRefreshOption && mListener != null) {
			mListener.onTiveEvent(TiveConstant.EVENT_CHANGE_SPINNER);
		}

		return false;
	}

	/**
	 * Returns focus to the field that was found empty; the button type is ignored and the result
	 * is always false.
	 */
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		if (dialogId == DIALOG_EMPTY_NAME) {
			mEditTextName.requestFocus();
		}
		else if (dialogId == DIALOG_EMPTY_URL) {
			mEditTextUrl.requestFocus();
		}
		else if (dialogId == DIALOG_EMPTY_PORT) {
			mEditTextPort.requestFocus();			
		}
		return false;
	}

	// getArray
	private String[] getBrandArray()
	{
		// The getArray and getPosition helpers feed the spinner its items and preselected row. The
		// public getters read the choice object's getIndex instead.
		return mBrand.getArray();
	}

	private String[] getModelTypeArray()
	{
		return mMType.getArray();
	}

	private String[] getModelArray()
	{
		return mModel.getArray();
	}

	private String[] getMediaArray()
	{
		return mMedia.getArray();
	}

	private String[] getAddressTypeArray()
	{
		return mAddressType.getArray();	
	}

	private String[] getMaxChannelArray()
	{
		return mMaxChannel.getArray();
	}

	private String[] getStreamArray()
	{
		return mStream.getArray();
	}

	// getPosition
	private int getBrandPos()
	{
		return mBrand.getPosition();
	}

	private int getModelTypePos()
	{
		return mMType.getPosition();
	}

	private int getModelPos()
	{
		return mModel.getPosition();
	}

	private int getMediaPos()
	{
		return mMedia.getPosition();
	}

	private int getAddressTypePos()
	{
		return mAddressType.getPosition();
	}

	private int getMaxChannelPos()
	{
		return mMaxChannel.getPosition();
	}

	private int getStreamPos()
	{
		return mStream.getPosition();
	}

	/**
	 * Brand is the top of the cascade. An accepted change re-inits model type, model and media in
	 * that order, then the three dependent choices, then the labels. Port text and row visibility
	 * are not refreshed here. When setIndex rejects the position, it returns false and nothing is
	 * redrawn.
	 */
	private boolean setBrand(int position)
	{
		boolean result;

		if (mBrand.setIndex(position)) {
			mMType.init(mBrand.getIndex());
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			initDependencyInfo();
			refreshText();
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Besides re-initing everything below model type, it also refreshes the port text and row
	 * visibility, because both are keyed on model type index 5.
	 */
	private boolean setModelType(int position)
	{
		boolean result;

		if (mMType.setIndex(position)) {
			mModel.init(mBrand.getIndex(), mMType.getIndex());
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			initDependencyInfo();
			refreshText();
			refreshPortText();
			refreshModelTypeSublayout();
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Re-inits media and the dependent choices below the model.
	 */
	private boolean setModel(int position)
	{
		boolean result;

		if (mModel.setIndex(position)) {
			mMedia.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex());
			initDependencyInfo();
			refreshText();
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Media is the last input to the dependent choices, so only those three are re-inited.
	 */
	private boolean setMedia(int position)
	{
		boolean result;

		if (mMedia.setIndex(position)) {
			initDependencyInfo();
			refreshText();
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Address type has no choices below it; only its label and the URL and port rows change.
	 */
	private boolean setAddressType(int position)
	{
		boolean result;

		if (mAddressType.setIndex(position)) {
			refreshText();
			refreshAddressLayout();
			result = true;			
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Max channel and stream are leaves: an accepted change only redraws the labels.
	 */
	private boolean setMaxChannel(int position)
	{
		boolean result;

		if (mMaxChannel.setIndex(position)) {
			refreshText();
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}

	private boolean setStream(int position)
	{
		boolean result;

		if (mStream.setIndex(position)) {
			refreshText();
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * A null value leaves the current text and an empty string clears the field; setURL and
	 * setPort follow the same rule.
	 */
	private void setName(String name)
	{
		if (name != null) {
			mEditTextName.setText(name);
		}
	}

	private void setURL(String url)
	{
		if (url != null) {
			mEditTextUrl.setText(url);
		}
	}

	private void setPort(String port)
	{
		if (port != null) {
			mEditTextPort.setText(port);
		}
	}

	/**
	 * Public hook that applies the address type row layout, which init and initWithSet do not do.
	 * It does nothing unless the distribution brand index is 2, a check that refreshAddressLayout
	 * repeats.
	 */
	public void setDDVRLS()
	{
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			refreshAddressLayout();
		}
	}
	/**
	 * setHead, setNode and setTail differ only in the drawable. Padding is read first and written
	 * back, because setting a background resource can replace the view's padding with the
	 * drawable's own padding.
	 */
	public void setHead(RelativeLayout layout)
	{
		int padding_bottom 		= layout.getPaddingBottom();
		int padding_left 	    = layout.getPaddingLeft();
		int padding_right 	    = layout.getPaddingRight();
		int padding_top 	    = layout.getPaddingTop();		
		layout.setBackgroundResource(R.drawable.list_1);
		layout.setPadding(padding_left, padding_top, padding_right, padding_bottom);
	}
	public void setNode(RelativeLayout layout)
	{
		int padding_bottom 		= layout.getPaddingBottom();
		int padding_left 	    = layout.getPaddingLeft();
		int padding_right 	    = layout.getPaddingRight();
		int padding_top 	    = layout.getPaddingTop();		
		layout.setBackgroundResource(R.drawable.list_2);
		layout.setPadding(padding_left, padding_top, padding_right, padding_bottom);
	}
	public void setTail(RelativeLayout layout)
	{
		int padding_bottom 		= layout.getPaddingBottom();
		int padding_left 	    = layout.getPaddingLeft();
		int padding_right 	    = layout.getPaddingRight();
		int padding_top 	    = layout.getPaddingTop();		
		layout.setBackgroundResource(R.drawable.list_3);
		layout.setPadding(padding_left, padding_top, padding_right, padding_bottom);
	}
	/**
	 * Re-inits address type, max channel and stream from the four upstream indices. It must run
	 * after mMedia has been re-inited so they see its final index.
	 */
	private void initDependencyInfo()
	{
		mAddressType.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		mMaxChannel.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
		mStream.init(mBrand.getIndex(), mMType.getIndex(), mModel.getIndex(), mMedia.getIndex());
	}

	// alert tiveDialog
	private void showTiveDialog(int dialogId)
	{
		// Builds an alert with a single OK button whose id comes back in onDialogButtonClick. An
		// id other than the three DIALOG_ codes returns before the listener is set or the dialog
		// is shown, so nothing appears.
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (dialogId == DIALOG_EMPTY_NAME) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
		}
		else if (dialogId == DIALOG_EMPTY_URL) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_url));
		}
		else if (dialogId == DIALOG_EMPTY_PORT) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_port));
		}
		else {
			return;
		}

		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}
}
