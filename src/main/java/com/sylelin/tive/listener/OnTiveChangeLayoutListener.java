/*
 * Callback that receives an int layout value when a layout change is reported.
 */
package com.sylelin.tive.listener;

public interface OnTiveChangeLayoutListener {
	abstract void onChangeLayout(int layout);
}
