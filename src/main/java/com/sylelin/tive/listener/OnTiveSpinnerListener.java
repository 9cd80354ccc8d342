/*
 * Spinner selection callback, to which TiveSpinner passes its spinner id and the tapped position.
 */
package com.sylelin.tive.listener;

public interface OnTiveSpinnerListener {
	abstract boolean onSelectedItem(int resId, int pos);
}
