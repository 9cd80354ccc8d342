/*
 * Callback that receives an int result when a check completes.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncListener {
	abstract void onCompletedChecking(int result);
}
