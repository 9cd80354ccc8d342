/*
 * Wheel dialog callback, to which WheelDialog passes its dialog id and the wheel's current index.
 */
package com.sylelin.tive.listener;

public interface OnTiveWheelDialogListener {
	abstract void onTiveSelectedWheel(int resId, int pos);
}
