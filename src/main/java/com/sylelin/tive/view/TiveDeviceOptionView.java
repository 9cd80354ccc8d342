/*
 * Builds the device-settings form for adding or editing a camera or recorder. It inflates a
 * layout, fills the login, frame-rate, channel and storage-path fields, and hands the entered
 * values back through getters. setDeviceInfo first writes brand-specific defaults, then asks
 * jniRTSP which optional features the model supports, and shows or hides the discovery button and
 * the channel and path rows to match. initWithSet runs setDeviceInfo and then overwrites the
 * defaults with a stored record. The password icon toggles masking locally, while other clicks
 * routed here go to an OnTiveClickListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

public class TiveDeviceOptionView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Only this option type restores the stored channel and paths in initWithSet; mOptionType
	 * starts at this value.
	 */
	private final int DEVICE_OPTION_TYPE_DEFAULT = 1;
	private final int DEVICE_OPTION_TYPE_CHANNEL = 2;
	private Context mContext = null;
	private OnTiveClickListener mListener = null;

	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextFps = null;
	private EditText mEditTextChannel = null;
	private EditText mEditTextVideoPath = null;
	private EditText mEditTextImagePath = null;
	private ImageView mImageViewShowPW = null;
	private int mOptionType = DEVICE_OPTION_TYPE_DEFAULT;
	private TextView mTextViewInfo = null;
	private RelativeLayout mRelativeLayoutId = null;
	private RelativeLayout mRelativeLayoutChannel = null;
	private RelativeLayout mRelativeLayoutFPS = null;
	private Button mButtonDiscovery = null;
	
	/**
	 * Constructor used when the view is inflated from XML; the form children exist as soon as it
	 * returns.
	 */
	public TiveDeviceOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	/**
	 * Inflates the form into this layout and caches its children. The show-password icon and the
	 * discovery button get this view as their click handler, so their taps arrive in onClick.
	 */
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_device_option, this, true);

		mEditTextId = (EditText) findViewById(R.id.device_option_edit_id);
		mEditTextPw = (EditText) findViewById(R.id.device_option_edit_pw);
		mEditTextFps = (EditText) findViewById(R.id.device_option_edit_fps);
		mEditTextChannel = (EditText) findViewById(R.id.device_option_edit_channel);
		mEditTextVideoPath = (EditText) findViewById(R.id.device_option_edit_video_path);
		mEditTextImagePath = (EditText) findViewById(R.id.device_option_edit_image_path);
		mImageViewShowPW = (ImageView)findViewById(R.id.device_option_checkbox_show_password);
		mImageViewShowPW = (ImageView) TiveUtil.setViewWithClickListener(this, this, 
				R.id.device_option_checkbox_show_password);		
		mButtonDiscovery = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.device_option_btn_discovery);
		mTextViewInfo = (TextView) findViewById(R.id.device_option_head_text_info);
		mRelativeLayoutId = (RelativeLayout) findViewById(R.id.device_option_node_layout_id);
		mRelativeLayoutChannel = (RelativeLayout) findViewById(R.id.device_option_layout_channel);
		mRelativeLayoutFPS = (RelativeLayout) findViewById(R.id.device_option_layout_fps);
	}

	/**
	 * Drops the child views and clears the cached field references. Afterwards the getters return
	 * null, and methods that touch the fields, such as initWithSet or getUserId, would throw
	 * NullPointerException.
	 */
	public void release() {
		removeAllViews();
		mButtonDiscovery = null;
		mEditTextId = null;
		mEditTextPw = null;
		mEditTextFps = null;
		mEditTextChannel = null;
		mEditTextVideoPath = null;
		mEditTextImagePath = null;
		mImageViewShowPW = null;
	}	

	/**
	 * Gives a row the first-row background. Padding is read before setBackgroundResource and
	 * reapplied after it, because setting a drawable can replace the view's padding with the
	 * drawable's own and shift the row contents.
	 */
	public void setHead(RelativeLayout layout)
	{
		int b = layout.getPaddingBottom();
		int l = layout.getPaddingLeft();
		int r = layout.getPaddingRight();
		int t = layout.getPaddingTop();
		
		layout.setBackgroundResource(R.drawable.list_1);	
		layout.setPadding(l, t, r, b);
	}
	
	/**
	 * Same padding-preserving swap as setHead, with the middle-row background.
	 */
	public void setNode(RelativeLayout layout)
	{
		int b = layout.getPaddingBottom();
		int l = layout.getPaddingLeft();
		int r = layout.getPaddingRight();
		int t = layout.getPaddingTop();
		
		layout.setBackgroundResource(R.drawable.list_2);	
		layout.setPadding(l, t, r, b);
		
	}
	
	/**
	 * Same padding-preserving swap as setHead, with the last-row background.
	 */
	public void setTail(RelativeLayout layout)
	{
		int b = layout.getPaddingBottom();
		int l = layout.getPaddingLeft();
		int r = layout.getPaddingRight();
		int t = layout.getPaddingTop();
		
		layout.setBackgroundResource(R.drawable.list_3);	
		layout.setPadding(l, t, r, b);
	}
	
	/**
	 * Fills the form from a stored device record. The codes are parsed from the record's strings
	 * and passed to setDeviceInfo first, which writes defaults and may blank the channel and path
	 * fields. The stored id, password and fps are written afterwards, so they replace those
	 * defaults. bDeviceAdd decides whether the discovery button may appear.
	 */
	public void initWithSet(TiveData device, boolean bDeviceAdd, boolean bDDVRLS) {
		int brand = Tive.toInt(device.get("_brand"));
		int type = Tive.toInt(device.get("_model_type"));
		int model = Tive.toInt(device.get("_model"));
		int media = Tive.toInt(device.get("_media"));

		setDeviceInfo(brand, type, model, media, bDeviceAdd, bDDVRLS);

		mEditTextId.setText(device.get("_userid"));
		mEditTextPw.setText(device.get("_userpw"));
		mEditTextFps.setText(device.get("_fps"));

		// Channel and paths are restored only for the default option type. They are also written
		// after setDeviceInfo, so the saved values win over its defaults or blanks.
		if (mOptionType == DEVICE_OPTION_TYPE_DEFAULT) {
			mEditTextChannel.setText(Tive.validString(device.get("_channel")));
			mEditTextVideoPath.setText(Tive.validString(device.get("_video_path")));	
			mEditTextImagePath.setText(Tive.validString(device.get("_image_path")));	
		}
	}

	/**
	 * Styles the rows and writes default credentials, fps, channel and paths for the given codes.
	 * It then shows or hides the optional rows from the flag array that jniRTSP returns. Brand
	 * codes outside the switch keep whatever the credential and fps fields already hold.
	 */
	public void setDeviceInfo(int brand, int type, int model, int media, boolean bDeviceAdd, boolean bDDVRLS) {
		//fps
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2){
			if (mTextViewInfo != null)
				mTextViewInfo.setVisibility(View.VISIBLE);
			
			setNode(mRelativeLayoutId);
			setNode(mRelativeLayoutChannel);
			setTail(mRelativeLayoutFPS);
			mRelativeLayoutFPS.setVisibility(View.VISIBLE);			
		}
		
		switch (brand) {
		case 2:

			mEditTextId.setText(getResources().getString(R.string.text_camera_axis_defaultID));
			mEditTextPw.setText(getResources().getString(R.string.text_camera_axis_defaultPW));
			mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
			break;

		case 1:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			// model type 5 is a DVR
			if (type == 5)
			{
				mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
				// For model type 5 under distribution index 2, the info text and FPS row are
				// hidden. The id row becomes the first row and the channel row the last, reversing
				// the layout chosen above.
				if(TiveBranding.getInstance().GetDistBrandIndex() == 2){
					if (mTextViewInfo != null)
						mTextViewInfo.setVisibility(View.GONE);
					setHead(mRelativeLayoutId);
					setTail(mRelativeLayoutChannel);
					setTail(mRelativeLayoutFPS);
					mRelativeLayoutFPS.setVisibility(View.GONE);
				}
			}
			else	
			{
				mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_defaultPW));
			}
			
			// Every brand in this group gets the same default fps text, whatever the model type.
			mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
			break;

		default:
			break;
		}
		
		// Each element flags one optional feature with 1: element 0 the discovery button, 1 the
		// channel row, 2 the video and image path rows. A shorter array leaves the later features
		// hidden, and a null array leaves visibility and texts as they were. For example, {1, 0,
		// 1} while adding shows discovery, hides and clears the channel, and shows both path rows.
		int[] Indices = jniRTSP.getInstance().GetOptionList(brand, type, model, media);		
		
		if ( Indices != null )
		{
			// Discovery is offered only while adding a device, even if the model supports it.
			if ( Indices.length >= 1 && (Indices[0] == 1) && (bDeviceAdd == true))//discovery
				mButtonDiscovery.setVisibility(View.VISIBLE);
			else
				mButtonDiscovery.setVisibility(View.GONE);

			if ( Indices.length >= 2 && Indices[1] == 1 )//channel
			{
				mEditTextChannel.setText(getResources().getString(R.string.text_camera_defaultChannel));
				findViewById(R.id.device_option_layout_channel).setVisibility(View.VISIBLE);
			}else
			{
				// Hidden fields are emptied so no stale value from an earlier brand is read back
				// through the getters.
				mEditTextChannel.setText("");
				findViewById(R.id.device_option_layout_channel).setVisibility(View.GONE);
			}
			if ( Indices.length >= 3 && Indices[2] == 1 )//Video path
			{
				// Only brand codes 1, 5, 6 and 2 have default paths. Other brands show the path
				// rows with whatever text they already hold.
				switch (brand) {
					case 1:
					case 5:
					case 6:
						mEditTextVideoPath.setText(getResources().getString(R.string.text_camera_sylelin_default_VideoPath));
						mEditTextImagePath.setText(getResources().getString(R.string.text_camera_sylelin_default_PicturePath));
						break;
					case 2:
	
						mEditTextVideoPath.setText(getResources().getString(R.string.text_camera_axis_default_VideoPath));
						mEditTextImagePath.setText(getResources().getString(R.string.text_camera_axis_default_PicturePath));
						break;
				}
					findViewById(R.id.device_option_layout_video_path).setVisibility((View.VISIBLE));
					findViewById(R.id.device_option_layout_image_path).setVisibility(View.VISIBLE);
			}
			else
			{
					mEditTextVideoPath.setText("");
					mEditTextImagePath.setText("");
					findViewById(R.id.device_option_layout_video_path).setVisibility((View.GONE));
					findViewById(R.id.device_option_layout_image_path).setVisibility(View.GONE);
			}				
		}		
	}

	public void setOnTiveClickListener(OnTiveClickListener l) {
		mListener = l;
	}

	/**
	 * The password icon toggles masking here. Clicks from any other view wired to this handler,
	 * such as the discovery button, go to the listener with -1 as the second argument.
	 */
	@Override
	public void onClick(View view) {
		TiveLog.print("TiveDeviceOptionView::onClick");
		if (view.getId() == R.id.device_option_checkbox_show_password)
		{
			// The state lives in the icon's tag, and a null tag counts as unchecked, so the first
			// tap shows the password as plain text.
			if (isChecked_ShowPW())
			{
				TiveLog.print("false");
				setChecked_ShowPW(false);
				mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			else
			{
				TiveLog.print("true");
				setChecked_ShowPW(true);
				// A null transformation method displays the text unmasked.
				mEditTextPw.setTransformationMethod(null);
			}			
		}
		else{
			if (mListener != null)
				mListener.onTiveClick(view.getId(), -1);
		}
	}

	

	/**
	 * Writes the fps only under distribution index 2; otherwise the call has no effect.
	 */
	public void setFpsText(String data, boolean bDDVRLS) {
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2){
			TiveLog.print("[TiveDeviceOptionView] (setFpsText) fps=" + data + ", bDDVRLS=" + bDDVRLS);
			mEditTextFps.setText(data);
		}
	}

	public EditText getEditTextId() {
		return mEditTextId;
	}

	public EditText getEditTextPw() {
		return mEditTextPw;
	}

	public EditText getEditTextFps() {
		return mEditTextFps;
	}

	public EditText getEditTextChannel() {
		return mEditTextChannel;
	}

	public EditText getEditTextVideoPath() {
		return mEditTextVideoPath;
	}
	
	public EditText getEditTextImagePath() {
		return mEditTextImagePath;
	}

	public String getUserId() {
		return mEditTextId.getText().toString();
	}

	public String getUserPw() {
		return mEditTextPw.getText().toString();
	}

	public String getFps() {
		return mEditTextFps.getText().toString();
	}

	/**
	 * Returns the channel text, falling back to "0" when Tive.ERROR flags it.
	 */
	public String getChannel() {
		
		String channel = mEditTextChannel.getText().toString();
		
		if (Tive.ERROR(channel))
			channel = "0";
		
		return  channel;
	}

	/**
	 * Returns the video path, or an empty string when Tive.ERROR flags the text; getImagePath
	 * below follows the same rule.
	 */
	public String getVideoPath() {
		String videoPath = mEditTextVideoPath.getText().toString();
		if (Tive.ERROR(videoPath))
			videoPath = "";
		return videoPath;		 
 	}
	public String getImagePath() {
		String imagePath = mEditTextImagePath.getText().toString();
		if (Tive.ERROR(imagePath))
			imagePath = "";
		return imagePath;		 
 	}
	
	/**
	 * Keeps the icon drawable and the tag in step; the tag is what isChecked_ShowPW reads.
	 */
	private void setChecked_ShowPW(boolean checked)
	{
		mImageViewShowPW.setBackgroundResource(checked ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(Boolean.valueOf(checked));
	}
	
	private boolean isChecked_ShowPW()
	{
		Boolean checked = (Boolean) mImageViewShowPW.getTag();
		return checked == null ? false : checked.booleanValue();
	}	
}
