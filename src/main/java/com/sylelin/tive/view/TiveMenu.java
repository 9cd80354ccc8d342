/*
 * Mutable holder of menu state fields with no behaviour; mIsShow starts as true.
 */
package com.sylelin.tive.view;

public class TiveMenu {
	public boolean mIsShow = true;
	public int mIndex = 0;
	public int mPosition = 0;
	public int mPrevInfo = 0;
	public int mNextInfo = 0;
}
