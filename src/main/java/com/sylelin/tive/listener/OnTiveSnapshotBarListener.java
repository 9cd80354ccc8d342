/*
 * Snapshot bar callbacks for an image tap by bookmark type and for a gallery tap with a bitmap and
 * a file path.
 */
package com.sylelin.tive.listener;

import android.graphics.Bitmap;

public interface OnTiveSnapshotBarListener {
	abstract void onTiveSnapshotBarImageOnClick(int bookmarkType);

	abstract void onTiveSnapshotBarGalleryOnItemClick(Bitmap bmp,
			String filePath);
}
