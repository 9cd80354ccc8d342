/*
 * Task callbacks, where doInBackground returns an Integer for a command type and onCompleted takes
 * a command type and a result.
 */
package com.sylelin.tive.listener;

public interface OnTiveTaskListener {
	abstract void onCompleted(int commandType, Integer result);

	abstract Integer doInBackground(int commandType);
}
