/*
 * Callback that reports the resource id carried by a circle menu selection.
 */
package com.sylelin.tive.listener;

public interface OnTiveCircleMenuListener {
	abstract void onCircleMenuSelected(int resId);
}
