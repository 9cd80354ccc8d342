/*
 * Takes one snapshot in the live view, opens it from the snapshot strip and checks it in the
 * viewer. The test plays both sides of a media scan. The app broadcasts ACTION_MEDIA_MOUNTED, and
 * the test answers with ACTION_MEDIA_SCANNER_FINISHED, after which the live screen starts the
 * viewer with the file path in "fileNameNPath". The viewer built from that intent must show the
 * picture. A double tap must make the top tenth of the view turn from transparent to opaque, and
 * the mail button must start a chooser around an image/jpeg send of the same file.
 */
package com.sylelin.tive;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.intro.Ui.declared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.device.LiveViewerActivity;
import com.sylelin.tive.activity.device.LiveViewerActivityTest;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Sim;

/** A snapshot taken in live view opens from the strip, zooms on a double tap and is offered for mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiveSnapshotViewerActivityTest {

	@Test
	public void snapshotOpensFromTheStripZoomsOnDoubleTapAndIsMailed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<LiveViewerActivity> c = LiveViewerActivityTest.live(LiveViewerActivityTest.camera(LiveViewerActivity.class, "admin"));
		LiveViewerActivity live = c.get();
		live.findViewById(R.id.tiveviewer_btn_snap).performClick();
		// The first .jpg in storage is taken as the snapshot the button just saved.
		File jpg = LiveViewerActivityTest.files(".jpg")[0];
		Gallery strip = (Gallery) live.findViewById(R.id.tive_snapshot_bar_gallery);
		// Clicking row 0 of the strip's adapter starts the scan request checked below, not the
		// viewer itself.
		strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);

		// the app asks for a media scan; the host's part: the scanner says it has finished
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		// Idling runs the receiver for the finished broadcast; only then is the viewer's intent
		// queued on the live activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(live).getNextStartedActivity();
		assertEquals(jpg.getPath(), open.getStringExtra("fileNameNPath"));
		c.pause().stop().destroy();

		// The viewer is built from the exact intent the live screen sent, so the path extra is the
		// one asserted above.
		TiveSnapshotViewerActivity viewer = Robolectric.buildActivity(TiveSnapshotViewerActivity.class, declared(open)).setup().get();
		View zoom = viewer.findViewById(R.id.snapshot_viewer_zoomview);
		assertTrue(shows(zoom, Sim.colour("8001", 1)));
		// fitted, the 4:3 picture leaves the top of the tall view empty; doubled, it fills it
		assertEquals(0, Color.alpha(LiveViewerActivityTest.drawn(zoom).getPixel(zoom.getWidth() / 2, zoom.getHeight() / 10)));
		long t = SystemClock.uptimeMillis();
		// Each pair is {action, milliseconds after t}: two 50 ms taps whose downs are 120 ms
		// apart, inside Android's default 300 ms double-tap window.
		int[][] taps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_UP, 50 }, { MotionEvent.ACTION_DOWN, 120 }, { MotionEvent.ACTION_UP, 170 } };
		for (int[] tap : taps)
			zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + tap[1], tap[0], zoom.getWidth() / 2, zoom.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// 255 means the doubled picture now covers the point that was empty before the tap.
		assertEquals(255, Color.alpha(LiveViewerActivityTest.drawn(zoom).getPixel(zoom.getWidth() / 2, zoom.getHeight() / 10)));

		viewer.findViewById(R.id.snapshot_viewer_mail).performClick();
		// The started intent carries the real send intent in EXTRA_INTENT, the shape
		// Intent.createChooser produces.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(jpg), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
