/*
 * Timer callback identified by an int timer id.
 */
package com.sylelin.tive.listener;

public interface OnTiveTimerListener {
	abstract void OnTiveTimer(int timerId);
}
