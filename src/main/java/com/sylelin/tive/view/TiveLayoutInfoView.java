/*
 * An edit form for a layout's name and type, with an editable name field and a type label chosen
 * from a string array. The type button opens a TiveSpinner over mTypes. The picked index is passed
 * to OnTiveChangeLayoutListener rather than applied here, so the shown type changes only through
 * changeLayout or setLayoutArray.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveChangeLayoutListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveLayoutInfoView extends LinearLayout implements View.OnClickListener, OnTiveSpinnerListener {

	private Context mContext = null;
	private EditText mLayoutName = null;
	private TextView mLayoutType = null;
	private OnTiveChangeLayoutListener mListener = null;
	private String[] mTypes = null;
	private int mTypeIndex = 0;
	
	public TiveLayoutInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout();
	}
	
	public void setOnTiveChangeLayoutListener(OnTiveChangeLayoutListener listener) {
		mListener = listener;
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_multiview_info, this, true);
		mLayoutName = (EditText)findViewById(R.id.manage_layout_edit_name);
		mLayoutType = (TextView)findViewById(R.id.manage_layout_text_type);
		// The name field takes focus as soon as the form is built.
		mLayoutName.requestFocus();
		
		TiveUtil.setViewWithClickListener(this, this, R.id.manage_layout_btn_type);
	}
	
	/**
	 * Drops every reference; after this call, the name and type methods and the type button must
	 * not be used.
	 */
	public void release() {
		mContext = null;
		mLayoutName = null;
		mLayoutType = null;
		mListener = null;
		mTypes = null;
		mTypeIndex = 0;		
	}
	
	public void setLayoutArray(String[] types, int typeIndex) {
		mTypes = types;
		changeLayout(typeIndex);
	}
	
	public void changeLayout(int index) {
		// An index past the end of the array, or a call before setLayoutArray, leaves the current
		// type unchanged; for example, three types and index 3 do nothing.
		if ((mTypes != null) && (mTypes.length > index)) {
			mTypeIndex = index;
			mLayoutType.setText(mTypes[mTypeIndex]);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.manage_layout_btn_type:
				// Spinner id 0 comes back as spinnerId in onSelectedItem, and the current type is
				// preselected.
				TiveSpinner dialog = new TiveSpinner(mContext,this,0);
				dialog.setTitle(mContext.getResources().getString(R.string.dialog_spinner_title_group));
				dialog.setItems(mTypes, mTypeIndex);
				dialog.show();
				break;
		}
		
	}
	
	@Override
	public boolean onSelectedItem(int spinnerId, int selectedIndex) {
		// Returns true only when a listener took the choice; neither mTypeIndex nor the label
		// changes here.
		if (mListener != null) {
			mListener.onChangeLayout(selectedIndex);
			return true;
		}
		return false;
	}
	
	public boolean isEmptyName() {
		return TiveUtil.isEmptyEditText(mContext, mLayoutName);
	}
	
	public void setFocusName() {
		mLayoutName.requestFocus();
	}
	
	public String getLayoutName() {
		return mLayoutName.getText().toString();
	}
	
	public void setLayoutName(String name) {
		mLayoutName.setText(name);
	}
}
