/*
 * Grid item click callback that carries a parent id, a button id and the selected position.
 */
package com.sylelin.tive.listener;

public interface OnTiveGridListener {
	abstract void onTiveGridItemClick(int parentId, int buttonId,
			int selectPosition);
}
