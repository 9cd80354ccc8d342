/*
 * Tests the test viewer and the PTZ test screen on simulated streams. They wait for frames of the
 * expected colour and for the status texts. They send raw touches to the joystick and the zoom
 * view, then check the recorded control commands, the visibility toggles and the exit animation.
 */
package com.sylelin.tive;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.intro.Ui.dialog;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.device.LiveViewerActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Live;
import stub.device.Sim;

/** The two test viewers, on a stored camera and on the address its setting names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherViewersTest {

	/**
	 * Builds a touch event at view coordinates with equal down and event times, and hands it
	 * straight to the view.
	 */
	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void testViewerShowsTheCameraItsStatusMovesItAndLeavesWithTheChosenAnimation() throws Exception {
		// Empties the shared command record, so the list holds only this test's commands.
		Live.CONTROL.clear();
		Intent in = LiveViewerActivityTest.camera(TestViewerActivity.class, "admin").putExtra("layoutPosition", 1);
		TestViewerActivity a = Robolectric.buildActivity(TestViewerActivity.class, in).setup().get();
		until(() -> a.findViewById(R.id.tiveviewer_view) != null && shows(a.findViewById(R.id.tiveviewer_view), Sim.colour("8001", 1)));
		TextView res = (TextView) a.findViewById(R.id.tiveviewer_status_res);
		// The resolution text is set only after frames arrive, so the test waits for it.
		until(() -> res.getText().toString().endsWith("320 x 240"));
		assertEquals("Cam", ((TextView) a.findViewById(R.id.tiveviewer_status_name)).getText());

		View stick = a.findViewById(R.id.tiveviewer_joystick);
		assertEquals(View.VISIBLE, stick.getVisibility());
		// Down at (60, 60), a move 55 px to the right, then up. The record must show three
		// commands: the all-zero one on down and on up, and one other in between.
		touch(stick, MotionEvent.ACTION_DOWN, 60, 60);
		touch(stick, MotionEvent.ACTION_MOVE, 115, 60);
		touch(stick, MotionEvent.ACTION_UP, 115, 60);
		assertEquals("[ptz 0 0 0 0, ptz 2 1 0 0, ptz 0 0 0 0]", Live.CONTROL.toString());

		// Clicking the control hides that control and shows the mode text.
		a.findViewById(R.id.tiveviewer_control).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tiveviewer_control).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tiveviewer_text_mode).getVisibility());

		// Back finishes with exit_to_right_top. Without a camera, the screen instead finishes with
		// zoom_exit once the invalid-data dialog is confirmed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(a::isFinishing);
		assertEquals(R.anim.exit_to_right_top, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void testViewerWithoutACameraSaysTheDataIsInvalid() throws Exception {
		TestViewerActivity a = Robolectric.buildActivity(TestViewerActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestViewerActivity.class)).setup().get();
		dialog(a.getString(R.string.dialog_message_invalid_data)).findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(a.isFinishing());
		assertEquals(R.anim.zoom_exit, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void ptzTestShowsTheCameraItsSettingNamesAndTogglesItsControls() throws Exception {
		// The address is stored and committed before the screen is built, so the screen can read
		// it during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefTive", 0).edit().putString("TEST_PTZ_URL", "127.0.0.1").commit();
		ActivityController<TestPTZActivity> c = Robolectric.buildActivity(TestPTZActivity.class).setup();
		TestPTZActivity a = c.get();
		View zoom = a.findViewById(R.id.tiveviewer_zoomview);
		until(() -> shows(zoom, Sim.colour("891", 0)));

		View control = a.findViewById(R.id.tiveviewer_control);
		assertEquals(View.VISIBLE, control.getVisibility());
		// A single tap on the zoom view. Then 500 ms of looper time passes, since a gesture
		// detector may hold a tap back to rule out a double tap.
		touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
		touch(zoom, MotionEvent.ACTION_UP, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.INVISIBLE, control.getVisibility());
		// Takes the screen through pause, stop and destroy once the checks are done.
		c.pause().stop().destroy();
	}
}
