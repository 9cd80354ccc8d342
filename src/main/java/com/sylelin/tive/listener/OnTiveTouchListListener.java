/*
 * Touch list callbacks for dragging, dropping and removing items by position.
 */
package com.sylelin.tive.listener;

public interface OnTiveTouchListListener {
	abstract void onTiveListDrag(int dragPosition, int dropPosition);
	
	abstract void onTiveListDrop(int dragPosition, int dropPosition);
	
	abstract void onTiveListRemove(int removePosition);
}
