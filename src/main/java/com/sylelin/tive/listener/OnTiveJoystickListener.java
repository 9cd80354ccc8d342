/*
 * Joystick callbacks for release, for return to center and for pan/tilt movement values.
 */
package com.sylelin.tive.listener;

public interface OnTiveJoystickListener {
	abstract void OnJoystickReleased();

	abstract void OnJoystickReturnedToCenter();

	abstract void OnJoystickMoved(int panTiltX, int panTiltY);
}
