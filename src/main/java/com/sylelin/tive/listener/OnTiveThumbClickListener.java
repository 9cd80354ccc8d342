/*
 * Thumbnail click callback that receives the clicked view and an int tag.
 */
package com.sylelin.tive.listener;

import android.view.View;

public interface OnTiveThumbClickListener {
	abstract void onThumbClick(View v, int tag);
}
