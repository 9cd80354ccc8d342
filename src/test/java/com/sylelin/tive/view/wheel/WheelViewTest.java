/*
 * Checks tap-to-select on a WheelView with a numeric adapter of 1 to 8, laid out 200 pixels wide
 * at its measured height, once cyclic and once plain. tapRow sends a down and an up 50 ms apart at
 * one row's y. A listener records each change as old>new.
 */
package com.sylelin.tive.view.wheel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/** A tap on a row turns the wheel to it: a cyclic wheel wraps past its ends, a plain one stops. */
	@Test
	public void tapTurnsWrappingOnlyWhenCyclic() {
		final List<String> changes = new ArrayList<String>();
		WheelView wheel = wheel(true);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// A tap above the middle at index 0 wraps the cyclic wheel to the last index, 7. A tap two
		// rows below then gives (7 + 2) mod 8 = 1.
		tapRow(wheel, -1);
		assertEquals(7, wheel.getCurrentItem());
		tapRow(wheel, 2);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("[0>7, 7>1]", changes.toString());

		WheelView plain = wheel(false);
		// The plain wheel stays at 0 when tapped above its first row. Four taps two rows down go
		// to 2, 4, 6 and then stop at 7, not 8.
		tapRow(plain, -1);
		assertEquals(0, plain.getCurrentItem());
		for (int i = 0; i < 4; i++)
			tapRow(plain, 2);
		assertEquals(7, plain.getCurrentItem());
	}

	private static WheelView wheel(boolean cyclic) {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setAdapter(new NumericWheelAdapter(1, 8, null));
		wheel.setCyclic(cyclic);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		return wheel;
	}

	/** Taps the row that many rows below the middle one (negative: above). */
	private static void tapRow(WheelView wheel, int rows) {
		// Each row is taken as a fifth of the height. On a 500-pixel wheel, rows = 2 taps y = 250
		// + 200 = 450.
		float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
	}
}
