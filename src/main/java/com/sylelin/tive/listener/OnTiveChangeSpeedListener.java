/*
 * Callback that receives a button type and a speed value for a speed change.
 */
package com.sylelin.tive.listener;

public interface OnTiveChangeSpeedListener {
	abstract void onTiveChangeSpeed(int buttonType, int speed);
}
