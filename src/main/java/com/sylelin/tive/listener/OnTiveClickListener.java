/*
 * Click callback that takes a resource id and a position and returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveClickListener {
	abstract boolean onTiveClick(int resId, int position);
}
