/*
 * Callback that delivers a single int result.
 */
package com.sylelin.tive.listener;

public interface OnTiveResultListener {
	abstract void onTiveResult(int result);
}
