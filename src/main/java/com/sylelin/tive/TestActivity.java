/*
 * Builds a grid of cells that fills the screen and lays it out again on rotation. onCreate starts
 * a TiveTask whose doInBackground creates mCols × mRows labelled cells. onCompleted then finds the
 * table and calls realign, which sizes the cells from the screen and places them row by row.
 * onConfigurationChanged swaps the column and row counts and realigns the same cells, so the cell
 * list must hold exactly mCols × mRows entries whenever realign runs.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

public class TestActivity extends Activity implements View.OnClickListener, OnTiveTaskListener
{
	private Context mContext = null;

	/**
	 * Height above the visible window frame, subtracted from the screen height before cells are
	 * sized.
	 */
	private int	mDecorHeight	= 0;
	private int	mCols 		= 4;
	private int mRows 	= 6;
	private int mCellWidth	= ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mCellHeight	= ViewGroup.LayoutParams.WRAP_CONTENT;

	private TableLayout		mRootView	= null;
	private ArrayList<TiveCell>	mList	= new ArrayList<TiveCell>();

	private final int MARGIN = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tive_table_layout);
		TiveTask task = new TiveTask(0, mContext, this);
		task.execute();
	}

	private void initLayout()
	{
		mRootView = (TableLayout)findViewById(R.id.tive_table_layout);
		realign();
	}
	
	private void realign()
	{
		calcCellSize();
		
		// Only rows are removed here; cells stay attached to their old rows, so callers must
		// detach them first.
		mRootView.removeAllViews();
		for(int r=0; r<mRows; r++)
		{
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			trParam.setMargins(1, MARGIN, 1, 0);
			row.setLayoutParams(trParam);
			
			for(int c=0; c<mCols; c++)
			{
				// Cells are taken row by row, so with 4 columns, row 1 and column 2 give index 6.
				int index = (r * mCols) + c;
				TiveCell cell = mList.get(index);
				cell.setViewSize(mCellWidth, mCellHeight);
				row.addView(cell);
			}
			
			mRootView.addView(row);
		}
	}
	
	
	private void calcCellSize()
	{
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		mDecorHeight = rect.top;
		
		WindowManager mWindowManager	= (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth		= mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight	= mWindowManager.getDefaultDisplay().getHeight() - mDecorHeight;
		// Width leaves one MARGIN per column plus one more; a 480-pixel screen with 4 columns
		// gives (480 − 10) / 4 = 117.
		mCellWidth = (screenWidth - ((mCols * MARGIN) + MARGIN	))	/ mCols;
		// Height leaves one MARGIN per row plus one more, then 24 pixels for the cell label; 762
		// usable pixels and 6 rows give (762 − 14) / 6 − 24 = 100.
		mCellHeight = (screenHeight - ((mRows * MARGIN)	+ MARGIN))	/ mRows - 24;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{ 
	       super.onConfigurationChanged( newConfig ); 

	       // Swapping keeps the product the same, so the indexes realign computes stay within the
	       // 24 cells created earlier.
	       int temp = mCols;
	       mCols = mRows;
	       mRows = temp;
	       
	       int rowCount = mRootView.getChildCount();
	       for(int i=0; i<rowCount; i++)
	       {
	    	   TableRow row = (TableRow)mRootView.getChildAt(i);
	    	   int viewCount = row.getChildCount();
		       TiveLog.print("ROW("+i+") - "+viewCount+" childs");
	    	   // Cells must be detached from their old rows before realign adds them to new rows,
	    	   // since a view that already has a parent cannot be added again.
	    	   row.removeAllViews();
	       }
	       realign();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void onClick(View v)
	{
	}
	
	public Integer doInBackground(int taskId)
	{
		// Runs once with the initial 4 × 6 grid, creating 24 cells labelled "0" to "23".
		int cellCount = (mCols * mRows);
		for(int i=0; i<cellCount; i++)
		{
			TiveCell cell = new TiveCell(mContext);
			cell.setText(Integer.toString(i));
			mList.add(cell);
		}
		return null;
	}

	public void onCompleted(int taskId, Integer result)
	{
		initLayout();
	}

	/**
	 * A vertical cell with a picture view on top, resized by setViewSize, and a label 24 pixels
	 * high below it.
	 */
	public class TiveCell extends LinearLayout
	{
		private Context 	mContext = null;
		private TextView	mView = null;
		private TextView	mText = null;
		
		public TiveCell(Context context)
		{
			super(context);
			mContext = context;
			
			TableRow.LayoutParams llParam = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llParam.setMargins(1, 0, 1, 0);
			setLayoutParams(llParam);

			setOrientation(LinearLayout.VERTICAL);
			
			mView = new TextView(mContext);
			mView.setBackgroundResource(R.drawable.camera);
			mView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(mView);

			mText = new TextView(mContext);
			mText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
			// Placeholder label that setText replaces, as doInBackground does with the cell
			// number.
			mText.setText("Device Name");
			mText.setTextSize(10);
			mText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 24));
			addView(mText);
		}

		public void setText(String text)
		{
			mText.setText(text);
		}
		
		public void setViewSize(int width, int height)
		{
			// Only the picture view is resized; the label keeps its full width and its 24-pixel
			// height.
			mView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}
		
		
	}
	
}
