/*
 * Slide bar callbacks for release, for return to center and for the movement direction.
 */
package com.sylelin.tive.listener;

public interface OnTiveSlideBarListener {
	abstract void OnSlideReleased();

	abstract void OnSlideReturnedToCenter();

	abstract void OnSlideMoved(int direction);
}
