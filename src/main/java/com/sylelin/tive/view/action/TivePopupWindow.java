package com.sylelin.tive.view.action;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the quick action popups: a PopupWindow around one content view that closes on a touch
 * outside it.
 */
public class TivePopupWindow {

	protected Context mContext;
	protected PopupWindow mWindow;
	protected WindowManager mWindowManager;
	private View mRootView;

	public TivePopupWindow(Context context) {
		mContext = context;
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	/**
	 * Called by show() before measuring. A background is needed for the outside touch to close
	 * the window.
	 */
	protected void preShow() {
		// Colour 0 is fully transparent, so the background draws nothing and only makes the
		// outside touch close the window.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		// Focusable lets the window take key events, so back also closes it.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// Re-applies the root given to setContentView; it is null if that was never called.
		mWindow.setContentView(mRootView);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
