/*
 * Shows a list of strings in a transparent dialog and reports the tapped row to a listener, tagged
 * with the spinner id given at construction. Items, preselected position and title sit in fields
 * that are read only in onCreate, which runs on the first show, so setItems and setTitle must be
 * called before then. A row tap stores the position, notifies the listener and dismisses, while
 * the close button only dismisses.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.adapter.TiveSpinnerAdapter;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;

public class TiveSpinner extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * When there are more items than this, the list body is fixed at this many rows tall and the
	 * remaining rows scroll.
	 */
	private final int MAX_SPINNER_ITEM = 3;
	/**
	 * Row height in dp, which onCreate converts to pixels for both the adapter rows and the capped
	 * body height.
	 */
	private final int DIP_ITEM_HEIGHT = 60;

	private Context mContext = null;
	private OnTiveSpinnerListener mListener = null;
	private int mTitleResId = -1;
	private int mArrayResId = -1;;
	private int mPosition = -1;
	private int mSpinnerId = -1;
	private String[] mItems = null;
	private String mTitle = null;

	public TiveSpinner(Context context, OnTiveSpinnerListener listener,
			int spinnerId) {
		super(context, R.style.dialog_transparent);
		mContext = context;
		mListener = listener;
		mSpinnerId = spinnerId;
	}

	/**
	 * Loads the item strings from the array resource at once, so arrayResId must name an existing
	 * string-array.
	 */
	public TiveSpinner(Context context, OnTiveSpinnerListener listener,
			int spinnerId, int titleResId, int arrayResId, int pos) {
		super(context, R.style.dialog_transparent);
		mContext = context;
		mListener = listener;
		mSpinnerId = spinnerId;
		mTitleResId = titleResId;
		mArrayResId = arrayResId;
		mPosition = pos;
		mItems = mContext.getResources().getStringArray(mArrayResId);
	}

	public void setItems(String[] items, int pos) {
		mItems = items;
		mPosition = pos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_spinner);

		if (mTitleResId > 0) {
			TextView tv = (TextView) findViewById(R.id.dialog_spinner_title);
			tv.setText(mTitleResId);
		}

		// At a display density of 2.0 this gives 120 px, so with five items the body becomes 360
		// px, three rows tall.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, DIP_ITEM_HEIGHT, getContext()
						.getResources().getDisplayMetrics());

		if (mItems != null && mItems.length > 0) {
			if (mItems.length > MAX_SPINNER_ITEM) {
				LinearLayout rl = (LinearLayout) findViewById(R.id.dialog_spinner_body);
				rl.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int) padding
								* MAX_SPINNER_ITEM));
			}
		}

		// This runs after the title resource is applied, so a string given to setTitle wins over
		// titleResId.
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_spinner_title);
			tv.setText(mTitle);
		}

		ListView lv = (ListView) findViewById(R.id.dialog_spinner_list);
		lv.setAdapter(new TiveSpinnerAdapter(mContext, mItems, mPosition,
				padding));
		lv.setItemChecked(mPosition, true);
		lv.setSelection(mPosition);
		lv.setOnItemClickListener(this);

		TiveUtil.setViewWithClickListener(this, this,
				R.id.dialog_spinner_btn_close);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_spinner_btn_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The listener's boolean result is ignored, and the dialog closes either way.
		mPosition = pos;
		if (mListener != null) {
			mListener.onSelectedItem(mSpinnerId, mPosition);
		}
		dismiss();
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
