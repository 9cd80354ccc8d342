/*
 * Dialog button callback that takes a resource id and a button value and returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveDialogListener {
	abstract boolean onDialogButtonClick(int resId, int dialogButton);
}
