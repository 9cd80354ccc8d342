package com.sylelin.tive.view.wheel;

/**
 * Hears a wheel's current item change, with the old and new 0-based items.
 */
public interface OnWheelChangedListener {
	/**
	 * WheelView calls this only on a real change, so oldValue never equals newValue.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
