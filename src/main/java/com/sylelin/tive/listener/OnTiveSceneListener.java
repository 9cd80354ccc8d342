/*
 * Callbacks for switching to another scene and for forwarding an activity result.
 */
package com.sylelin.tive.listener;

import android.content.Intent;

public interface OnTiveSceneListener {
	abstract void onChangeScene(int toScene);

	abstract void onTiveActivityResult(int nRequestCode, Intent intent);
}
