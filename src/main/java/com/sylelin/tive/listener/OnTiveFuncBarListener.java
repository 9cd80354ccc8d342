/*
 * Callbacks for clearing a filter, for changed text and for a changed filter type.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncBarListener {
	abstract void onTiveClearFilter();

	abstract void onTiveTextChanged(String text);

	abstract void onTiveFilterChanged(int filterType);
}
