package com.sylelin.tive.activity.device;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.intro.Ui.dialog;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveCircleMenu;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.device.Live;
import stub.device.Sim;

/** Live view of a stored camera, its controls, record, listen and talk, snapshot; a failed connection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewerActivityTest {

	/** Stores a camera at this machine's port 8001 as the manage screen does; the intent the list sends. */
	public static Intent camera(Class<?> screen, String user) {
		// The extra is the list index returned by RemoteReplayActivityTest.camera, not the
		// camera's fields.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("_index", RemoteReplayActivityTest.camera("8001", user));
	}

	/** Opens the live view of a stored camera and waits for its picture. */
	public static ActivityController<LiveViewerActivity> live(Intent intent) throws InterruptedException {
		// setup takes the activity through create, start, resume and visible.
		ActivityController<LiveViewerActivity> c = Robolectric.buildActivity(LiveViewerActivity.class, intent).setup();
		// the viewer sets its layout once its loading task ends
		until(() -> c.get().findViewById(R.id.tiveviewer_zoomview) != null && shows(c.get().findViewById(R.id.tiveviewer_zoomview), Sim.colour("8001", 1)));
		return c;
	}

	public static File[] files(String ext) {
		// listFiles returns null when the storage directory does not exist, and callers index the
		// result directly.
		return TiveUtil.getStorageDirectory().listFiles((dir, name) -> name.endsWith(ext));
	}

	public static Bitmap drawn(View v) {
		// Draws at the view's current size, so the view must be laid out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Records for about ms through the record button; returns the file (the newest by its name's time). */
	static File record(LiveViewerActivity a, long ms) throws InterruptedException {
		a.findViewById(R.id.tiveviewer_btn_record).performClick();
		// Listed after the start click, so the new recording is among the files.
		File[] all = files(".avi");
		// Names sort by their time, so the last entry is the newest.
		Arrays.sort(all);
		long end = System.currentTimeMillis() + ms;
		// A wall-clock wait, since the recording follows real time.
		until(() -> System.currentTimeMillis() > end);
		a.findViewById(R.id.tiveviewer_btn_record).performClick();
		// This throws if no .avi was written.
		return all[all.length - 1];
	}

	@Test
	public void liveViewStreamsTakesControlsRecordsListensTalksAndSnaps() throws Exception {
		Live.CONTROL.clear();
		ActivityController<LiveViewerActivity> c = live(camera(LiveViewerActivity.class, "admin"));
		LiveViewerActivity a = c.get();

		// the picture changes, and the status shows the stream's bitrate and size
		View zoom = a.findViewById(R.id.tiveviewer_zoomview);
		Bitmap first = drawn(zoom);
		// Bitmaps are compared pixel by pixel; a change shows that frames keep arriving.
		until(() -> !drawn(zoom).sameAs(first));
		a.findViewById(R.id.tiveviewer_btn_status).performClick();
		TextView bps = (TextView) a.findViewById(R.id.tiveviewer_status_videobps);
		// The rate must be a whole number with no leading zero, so ": 0 Kbps" never matches.
		until(() -> bps.getText().toString().matches(".*: [1-9][0-9]* Kbps"));
		assertTrue(((TextView) a.findViewById(R.id.tiveviewer_status_res)).getText().toString().endsWith("320 x 240"));

		// joystick to the east and back, the light, then alarm trigger 2 from the advanced menu
		View stick = a.findViewById(R.id.tiveviewer_joystick);
		touch(stick, MotionEvent.ACTION_DOWN, 60, 60);
		touch(stick, MotionEvent.ACTION_MOVE, 115, 60);
		touch(stick, MotionEvent.ACTION_UP, 115, 60);
		a.findViewById(R.id.tiveviewer_btn_light).performClick();
		a.findViewById(R.id.tiveviewer_btn_advanced).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TiveCircleMenu menu = (TiveCircleMenu) a.findViewById(R.id.tiveviewer_advanced_menu);
		// The point is relative to the menu's mControlBeginY, and lands on the item that opens the
		// alarm list.
		touch(menu, MotionEvent.ACTION_DOWN, 370, menu.mControlBeginY + 185);
		touch(menu, MotionEvent.ACTION_UP, 370, menu.mControlBeginY + 185);
		ListView alarms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		// List position 1 is sent as "trigger 2".
		alarms.performItemClick(alarms.getAdapter().getView(1, null, alarms), 1, 1);
		assertEquals("[ptz 2 1 0 0, ptz 2 1 0 0, ptz 0 0 0 0, ptz 0 0 0 0, light 2, trigger 2]", Live.CONTROL.toString());
		assertEquals(View.GONE, menu.getVisibility());

		// the zoom bar dragged down one step twice: each drag zooms, each release stops
		Live.CONTROL.clear();
		View slide = a.findViewById(R.id.tiveviewer_slidebar);
		// Starts at 5/6 of the width and half the height, then drags down by a quarter of the
		// height. For example, with a height of 200 the pointer moves from 100 to 150.
		float x = slide.getWidth() * 5 / 6f, y = slide.getHeight() / 2f;
		for (int i = 0; i < 2; i++) {
			touch(slide, MotionEvent.ACTION_DOWN, x, y);
			touch(slide, MotionEvent.ACTION_MOVE, x, y * 1.5f);
			touch(slide, MotionEvent.ACTION_UP, x, y * 1.5f);
		}
		// Each drag and release gives two commands, so two drags give four.
		assertEquals("[ptz 11 0 0 0, ptz 9 0 0 0, ptz 11 0 0 0, ptz 9 0 0 0]", Live.CONTROL.toString());

		// listen plays the camera's sound; talk sends the mic's
		AtomicInteger heard = new AtomicInteger();
		// Counts the PCM bytes written to any AudioTrack; the listener stays registered.
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.addAndGet(pcm.length));
		// micBytes is a running total, so the baseline is taken before talk starts.
		long talked = Live.micBytes;
		a.findViewById(R.id.tiveviewer_btn_speaker).performClick();
		a.findViewById(R.id.tiveviewer_btn_mic).performClick();
		until(() -> heard.get() > 0 && Live.micBytes > talked);

		// record: the file grows, the status shows its size in MB, and it ends on stop
		a.findViewById(R.id.tiveviewer_btn_record).performClick();
		assertEquals(a.getString(R.string.toast_message_record_on_pass), ShadowToast.getTextOfLatestToast());
		// Index 0 assumes this recording is the only .avi in storage.
		File avi = files(".avi")[0];
		long size = avi.length();
		until(() -> avi.length() > size);
		// More than a second of looper time passes after the file grew, so the record status shows
		// the new size.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		String status = ((TextView) a.findViewById(R.id.tiveviewer_status_record)).getText().toString();
		// MB is bytes >> 20. For example, 3,500,000 bytes shows as 3 MB.
		assertTrue(status, status.startsWith(a.getString(R.string.text_tiveviewer_status_record_record_file) + ": " + (avi.length() >> 20) + " MB "));
		assertFalse(status, status.endsWith(": 0 MB")); // the free space of this machine's volume
		a.findViewById(R.id.tiveviewer_btn_record).performClick();
		assertEquals(a.getString(R.string.toast_message_record_off_pass), ShadowToast.getTextOfLatestToast());
		long ended = avi.length();
		Bitmap now = drawn(zoom);
		// A new frame after stop shows the stream still runs while the file no longer grows.
		until(() -> !drawn(zoom).sameAs(now));
		assertEquals(ended, avi.length());

		// snapshot: saved as a file and shown in the strip
		a.findViewById(R.id.tiveviewer_btn_snap).performClick();
		assertEquals(1, files(".jpg").length);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tive_snapshot_bar_layout).getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void cameraThatDoesNotAnswerShowsTheConnectionFailure() throws Exception {
		// The only difference from the working camera is the empty user.
		LiveViewerActivity a = Robolectric.buildActivity(LiveViewerActivity.class, camera(LiveViewerActivity.class, "")).setup().get();
		dialog(a.getString(R.string.dialog_message_invalid_network_connect)).findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(a.isFinishing());
	}
}
