/*
 * Navigation button callback that takes a menu id and returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveNaviListener {
	abstract boolean onNaviButtonClick(int menuId);
}
