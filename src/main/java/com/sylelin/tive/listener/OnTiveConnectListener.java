/*
 * Callback that receives an int mode when a connection check is reported.
 */
package com.sylelin.tive.listener;

public interface OnTiveConnectListener {
	abstract void onCheckConnect(int mode);
}
