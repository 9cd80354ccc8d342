/*
 * Callback that receives a device name when the selected device changes.
 */
package com.sylelin.tive.listener;

public interface OnTiveGalleryListener {
	abstract void onTiveChangeDevice(String name);
}
