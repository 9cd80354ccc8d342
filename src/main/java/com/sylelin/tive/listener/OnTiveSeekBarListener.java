/*
 * Seek bar callback that carries a resource id together with min and max values.
 */
package com.sylelin.tive.listener;

public interface OnTiveSeekBarListener {
	abstract void onTiveSeekChanged(int resId, int min, int max);
}
