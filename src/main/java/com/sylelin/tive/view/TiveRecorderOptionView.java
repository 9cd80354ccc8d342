/*
 * A form view for recorder credentials that inflates ID, password and FPS fields, a show-password
 * toggle and an info text. Callers fill the fields with initWithSet or setDeviceInfo, check them
 * with isValidEditText and then read them with the getters. A failed check shows a TiveDialog, and
 * its button calls back onDialogButtonClick, which focuses the empty field. When the distribution
 * brand index is 2, the ID row switches between the head and node backgrounds and the info text is
 * shown or hidden to match. The show-password state lives in the toggle image's tag.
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
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class TiveRecorderOptionView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener
{
	/**
	 * These IDs are given to TiveDialog as its dialog ID, and the same value comes back as
	 * dialogID in onDialogButtonClick to pick the field to focus.
	 */
	private final int DIALOG_EMPTY_ID = 1;
	private final int DIALOG_EMPTY_PW = 2;

	private Context mContext = null;
	private EditText mEditTextId = null, mEditTextPw = null, mEditTextFps = null;
	private ImageView mImageViewShowPW = null;
	private TextView mTextViewInfo = null;
	private RelativeLayout mRelativeLayoutID = null, mRelativeLayoutPW = null;

	public TiveRecorderOptionView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;

		initialize();
	}

	/**
	 * This detaches every inflated child, but the field references still point at the removed
	 * views.
	 */
	public void release() 
	{
		removeAllViews();
	}
	
	public void init() 
	{
		
	}
	
	/**
	 * A null argument leaves its field untouched, so initWithSet(null, "pw", null) changes only
	 * the password.
	 */
	public void initWithSet(String strID, String strPW, String strFPS) 
	{
		setId(strID);
		setPw(strPW);
		setFps(strFPS);
	}

	/**
	 * Brand ID 2 gets the axis defaults, and 1 or 5 get the sylelin defaults. Any other brand
	 * leaves the fields as they are, except for the layout change when the dist brand index is 2.
	 */
	public void setDeviceInfo(int brandID, int macMode, int macPath, int macKey, boolean isFromReal) 
	{
		// Under distribution brand 2 the ID row first gets the node background and the info text
		// is shown. Only brand 1 or 5 in mac mode 5 puts back the head background and hides the
		// text again.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			if(mTextViewInfo != null)	
			{
				mTextViewInfo.setVisibility(View.VISIBLE);
			}
			setNode(mRelativeLayoutID);
		}
		
		switch (brandID) 
		{
			case 2:
				mEditTextId.setText(getResources().getString(R.string.text_camera_axis_defaultID));
				mEditTextPw.setText(getResources().getString(R.string.text_camera_axis_defaultPW));
				mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
				break;
				
			case 1:
			case 5:
				if(macMode == 5)	
				{
					mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
					mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
					
					if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
					{
						if(mTextViewInfo != null)	
						{
							mTextViewInfo.setVisibility(View.GONE);
						}
						setHead(mRelativeLayoutID);
					}
						
				}
				else	
				{
					mEditTextId.setText(getResources().getString(R.string.text_camera_sylelin_defaultID));
					mEditTextPw.setText(getResources().getString(R.string.text_camera_sylelin_defaultPW));
				}
				mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
				break;
		}
	}

	/**
	 * Only address type 2 is checked; any other type returns true without reading the fields. The
	 * ID is tested before the password, so one call shows at most one dialog.
	 */
	public boolean isValidEditText(int addressType) 
	{
		boolean isValid = true;
		
		switch (addressType) 
		{
		case 2:
			if(TiveUtil.isEmptyEditText(mContext, mEditTextId))	
			{
				showTiveDialog(DIALOG_EMPTY_ID);
				isValid = false;
			}
			else if(TiveUtil.isEmptyEditText(mContext, mEditTextPw))	
			{
				showTiveDialog(DIALOG_EMPTY_PW);
				isValid = false;
			}
			
			break;
		}
		
		return isValid;
	}
	
	public String getUserId()
	{
		// The text is returned as typed; no trimming happens here.
		return mEditTextId.getText().toString();
	}
	
	public String getUserPw()
	{
		return mEditTextPw.getText().toString();
	}
	
	public String getFps()
	{
		return mEditTextFps.getText().toString();
	}



	/**
	 * This must run before any other method, since every view field stays null until it is looked
	 * up here. Inflating with attachToRoot true makes this view the parent, which lets
	 * findViewById on this view find the children.
	 */
	private void initialize() 
	{
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_recorder_option, this, true);

		mEditTextId = (EditText)findViewById(R.id.recorder_option_edit_id);
		mEditTextPw = (EditText)findViewById(R.id.recorder_option_edit_pw);
		mEditTextFps = (EditText)findViewById(R.id.recorder_option_edit_fps);
		
		mImageViewShowPW = (ImageView)findViewById(R.id.recorder_option_checkbox_show_password);
		mImageViewShowPW = (ImageView)TiveUtil.setViewWithClickListener(this, this, R.id.recorder_option_checkbox_show_password);		
		
		mTextViewInfo = (TextView)findViewById(R.id.recorder_option_head_text_info);
		mRelativeLayoutID = (RelativeLayout)findViewById(R.id.recorder_option_node_layout_id);
		mRelativeLayoutPW = (RelativeLayout)findViewById(R.id.recorder_option_node_layout_pw);
		
		// Brand 2 starts with the ID row styled as the head with the info hidden; setDeviceInfo
		// may switch it to the node style later.
		if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
		{
			mTextViewInfo.setVisibility(View.GONE);
			setHead(mRelativeLayoutID);
		}
	}

	private void setId(String id) 
	{
		if (id != null) 
		{
			mEditTextId.setText(id);
		}
	}

	private void setPw(String pw) 
	{
		if (pw != null) 
		{
			mEditTextPw.setText(pw);
		}
	}
	
	private void setFps(String fps) 
	{
		if (fps != null) 
		{
			mEditTextFps.setText(fps);
		}
	}
	
	/**
	 * The padding is read before setting the background and applied again afterwards, because
	 * setting a background drawable can replace the view's padding with the drawable's own.
	 * setNode and setTail do the same with list_2 and list_3.
	 */
	public void setHead(RelativeLayout layout)
	{
		int bottom = layout.getPaddingBottom();
		int left = layout.getPaddingLeft();
		int right = layout.getPaddingRight();
		int top = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_1);
		layout.setPadding(left, top, right, bottom);
	}
	
	public void setNode(RelativeLayout layout)
	{
		int bottom = layout.getPaddingBottom();
		int left = layout.getPaddingLeft();
		int right = layout.getPaddingRight();
		int top = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_2);
		layout.setPadding(left, top, right, bottom);
	}
	
	public void setTail(RelativeLayout layout)
	{
		int bottom = layout.getPaddingBottom();
		int left = layout.getPaddingLeft();
		int right = layout.getPaddingRight();
		int top = layout.getPaddingTop();
		layout.setBackgroundResource(R.drawable.list_3);
		layout.setPadding(left, top, right, bottom);
	}

    private void setChecked_ShowPW(boolean isChecked) 
    {
        // The checked state is kept as a Boolean in the tag so that isChecked_ShowPW can read it
        // back. The background shows it to the user.
        mImageViewShowPW.setBackgroundResource(isChecked ? R.drawable.check : R.drawable.check_nor);
        mImageViewShowPW.setTag(isChecked);
    }

	private boolean isChecked_ShowPW() 
    {
        Boolean isChecked = (Boolean)mImageViewShowPW.getTag();
        // A toggle that has never been tapped has no tag and counts as unchecked, so the first tap
        // reveals the password.
        return (isChecked == null ? false : isChecked.booleanValue());
    }
    
    private void showTiveDialog(int selectedButton)
	{
		TiveDialog dlg = new TiveDialog(mContext, selectedButton);
		
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		// An unknown ID returns before show(), so no dialog appears.
		switch (selectedButton) 
		{
			case DIALOG_EMPTY_ID:
				
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_id));
				break;
			case DIALOG_EMPTY_PW:
				dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
				break;
				
			default:
				return;
		}
		
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}
    
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.recorder_option_checkbox_show_password:
				// Checked means the password is visible. Tapping then masks it again with
				// PasswordTransformationMethod; a null transformation shows plain text.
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
                    mEditTextPw.setTransformationMethod(null);
                }
				break;
		}
	}

	@Override
	public boolean onDialogButtonClick(int dialogID, int selectedButton) 
	{
		switch (dialogID) 
		{
			case DIALOG_EMPTY_ID:
				mEditTextId.requestFocus();
				break;
			case DIALOG_EMPTY_PW:
				mEditTextPw.requestFocus();
				break;
		}
		
		// Every dialog ID, known or not, gets false here.
		return false;
	}
}
