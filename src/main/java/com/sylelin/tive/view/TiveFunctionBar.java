/*
 * Shared base for the search-and-filter bars. It inflates the bar, routes the reload, filter and
 * clear buttons to the subclass's onClick, and watches the keyword field. Subclasses load the
 * filter labels and reset the index in setOnTiveFuncBarListener. That call must come before
 * clearFilter or a spinner selection, because both index mFilters. Keyword edits and filter
 * changes are reported to the OnTiveFuncBarListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;

public abstract class TiveFunctionBar extends LinearLayout implements
		View.OnClickListener, TextWatcher, OnTiveSpinnerListener {

	/**
	 * Id passed to the filter spinner; onSelectedItem acts only on this id.
	 */
	protected final int SPINNER_FILTER = 1;

	protected Context mContext = null;
	protected OnTiveFuncBarListener mFuncBarListener = null;
	protected OnTiveClickListener mTiveClickListener = null;

	protected EditText mEditTextKeyword = null;
	protected TextView mTextViewFilter = null;
	protected Button mButtonReload = null;
	protected Button mButtonSelectFilter = null;
	protected Button mButtonDeleteKeyword = null;

	protected String[] mFilters = null;
	/**
	 * Stays -1 until a subclass sets it to 0, so isFiltering reports true before setup.
	 */
	protected int mFilterIndex = -1;
	
	public TiveFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	/**
	 * Subclasses override this to adjust the bar. It runs from the constructor, before any
	 * subclass field initialisers.
	 */
	protected void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.functionbar, this, true);

		mButtonReload = (Button) findViewById(R.id.functionbar_btn_reload);
		mButtonSelectFilter = (Button) findViewById(R.id.functionbar_btn_filter);
		mButtonDeleteKeyword = (Button) findViewById(R.id.functionbar_btn_delete_keyword);
		mTextViewFilter = (TextView) findViewById(R.id.functionbar_text_filter);
		mEditTextKeyword = (EditText) findViewById(R.id.functionbar_edit_search);

		mButtonReload.setOnClickListener(this);
		mButtonSelectFilter.setOnClickListener(this);
		mButtonDeleteKeyword.setOnClickListener(this);
		
		mEditTextKeyword.addTextChangedListener(this);
	}

	public void release() {
		removeAllViews();
	}

	/**
	 * True when a filter other than the first is chosen or the keyword field has text.
	 */
	public boolean isFiltering() {
		return mFilterIndex != 0
				|| !TiveUtil.isEmptyEditText(mContext, mEditTextKeyword);
	}

	/**
	 * Emptying the keyword fires onTextChanged, so the listener receives onTiveTextChanged("")
	 * before onTiveClearFilter.
	 */
	public void clearFilter() {
		mFilterIndex = 0;
		mTextViewFilter.setText(mFilters[mFilterIndex]);
		mEditTextKeyword.setText("");

		if (mFuncBarListener != null)
			mFuncBarListener.onTiveClearFilter();
	}

	public void setOnTiveClickListener(OnTiveClickListener l) {
		mTiveClickListener = l;
	}

	public void disableSpinner() {
		View v = findViewById(R.id.functionbar_spinner_filter);
		v.setVisibility(View.GONE);
	}

	public abstract void setOnTiveFuncBarListener(OnTiveFuncBarListener l);

	public abstract void onClick(View view);

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * An empty field hides the clear button and reports an empty keyword. Otherwise the button
	 * shows and the full text is reported.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyword = "";
		int visibility = View.VISIBLE;

		if (TiveUtil.isEmptyEditText(mContext, mEditTextKeyword)) {
			visibility = View.GONE;
		} else
			keyword = mEditTextKeyword.getText().toString();

		if (mButtonDeleteKeyword != null)
			mButtonDeleteKeyword.setVisibility(visibility);

		if (mFuncBarListener != null)
			mFuncBarListener.onTiveTextChanged(keyword);
	}

	/**
	 * Stores the chosen position, shows its label and notifies the listener; ids other than
	 * SPINNER_FILTER change nothing.
	 */
	public boolean onSelectedItem(int id, int position) {
		if (id == SPINNER_FILTER) {
			mFilterIndex = position;
			mTextViewFilter.setText(mFilters[mFilterIndex]);

			if (mFuncBarListener != null)
				mFuncBarListener.onTiveFilterChanged(position);

		}

		return false;
	}
}
