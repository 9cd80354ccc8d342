/*
 * General event callback that carries a single int flag.
 */
package com.sylelin.tive.listener;

public interface OnTiveEventListener {
	abstract void onTiveEvent(int flag);
}
