/*
 * Fills the screen with a grid of mRows by mCols ZYMDVRTableCell views, each sized so the grid
 * spans the display width and the height below the status bar. realign clears the table,
 * recomputes the cell size and rebuilds every row, and it runs once at creation. On an orientation
 * change the table is hidden, and a MESSAGE_REALIGN message rebuilds it 100 ms later, after which
 * it is shown again.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.ZYMDVRTableCell;

public class ZYMDVRView extends Activity implements View.OnClickListener {

	private final int MESSAGE_REALIGN = 1;

	private Context mContext = null;

	private Handler mMessageHandler = null;

	private TableLayout mRootView = null;

	/**
	 * Top of the window's visible frame, taken as the status bar height and subtracted from the
	 * display height.
	 */
	private int mDecorHeight = 0;

	/**
	 * Holds WRAP_CONTENT only until calculateCellSize overwrites it with a pixel size.
	 */
	private int mCellWidth = LayoutParams.WRAP_CONTENT;

	private int mCellHeight = LayoutParams.WRAP_CONTENT;

	private int mCols = 4;

	private int mRows = 4;

	// TiveCam Arrangement
	private final int MARGIN = 2;

	/**
	 * Subtracted from every cell's height; at 0, each cell gets its full share of the height.
	 */
	private final int TEXT_HEIGHT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		createHandler();

		initLayout();
	}

	// 화면전환이 발생하면 리레이아웃을 다시한다.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Realignment
		mRootView.setVisibility(View.INVISIBLE);
		// The old grid stays invisible until the delayed realign has rebuilt it for the new
		// orientation.
		mMessageHandler.sendEmptyMessageDelayed(MESSAGE_REALIGN, 100);
	}

	private void initLayout() {
		setContentView(R.layout.recorder_activity_live);

		mRootView = (TableLayout) findViewById(R.id.recorder_view_table);

		realign();
	}

	private void createHandler() 
	{
		mMessageHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
				case MESSAGE_REALIGN:
					realign();
					mRootView.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	private void calculateCellSize() 
	{
		// Status Bar Height
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		mDecorHeight = rect.top;

		// Tive View Size
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight()
				- mDecorHeight;

		// Cell Size
		mCellWidth = (width - (mCols * 0 + 0)) / mCols;
		mCellHeight = (height - (mRows * 0 + 0)) / mRows
				- TEXT_HEIGHT;

		TiveLog.print("mCellWidth :" + mCellWidth);
		TiveLog.print("mCellHeight:" + mCellHeight);
	}

	private void realign() 
	{
		// Clearing first keeps repeated realign calls from stacking a second grid under the first.
		mRootView.removeAllViews();
		
		calculateCellSize();
		
		for (int j = 0; j < mRows; ++j) 
		{
			TableRow rowLayout = new TableRow(this);

			TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 20);
			
			trParam.setMargins(0, 0, 0, 0);

			rowLayout.setLayoutParams(trParam);

			for (int i = 0; i < mCols; ++i) 
			{
				ZYMDVRTableCell cell = new ZYMDVRTableCell(this);

				// Every cell receives the same computed size.
				cell.setViewSize(mCellWidth, mCellHeight);

				rowLayout.addView(cell);
			}

			mRootView.addView(rowLayout);
		}
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("dslkjsdljf");

	}

}
