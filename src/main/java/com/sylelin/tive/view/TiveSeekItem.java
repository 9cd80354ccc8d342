/*
 * Builds a small labelled item by inflating a layout into this LinearLayout and keeping its colour
 * view and text view, which setText and setColor then update, while setParams fixes the item's
 * width. All wiring happens in the constructor, so the setters work straight after construction.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g4s.GNMobile.R;

public class TiveSeekItem extends LinearLayout 
{
	/**
	 * Variables 
	 */
	private Context      mContext = null;
	private TextView     mText    = null;
	private View         mView    = null;
	
	
	/**
	 * 
	 * @param context Context
	 */
	public TiveSeekItem(Context context) 
	{
		super(context, null);
		mContext = context;
		initialize();
	}
	

	private void initialize()
	{
		LayoutInflater layoutInflater = 
				(LayoutInflater)mContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing true attaches the inflated children to this item itself, which is why the
		// findViewById calls below can find them.
		layoutInflater.inflate(R.layout.tive_seekitem, this, true);
		
		mView = (View)findViewById(R.id.tive_seekitem_view);
		mText = (TextView)findViewById(R.id.tive_seekitem_text);
	}
	
	
	/**
	 * 
	 * @param string
	 */
	public void setText(String  string)
	{
		if (mText == null)  return;
		mText.setText(string);
	}
	
	
	/**
	 * 
	 * @param color
	 */
	public void setColor(int color)
	{
		if (mView == null)  return;
		mView.setBackgroundColor(color);
	}
	
	
	/**
	 * Height is ignored; the item always wraps its content vertically.
	 * @param width
	 * @param height
	 */
	public void setParams(int width, int height)
	{
		LayoutParams layoutParams = null;
		layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
	}
}
