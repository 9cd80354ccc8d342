/*
 * Covers the recordings list and the local player, using files made through the live view's record
 * button. The first test records a short clip and a long one, then checks the row count, names and
 * "mm:ss" lengths. It plays the short clip to its end and feeds the player's result back to the
 * list, so a reopened list shows its first frame as the thumbnail. The second test pauses, seeks
 * and reverse-plays one clip. The third test rewrites the stored camera's address or channel so
 * the list finds no recording of its own.
 */
package com.sylelin.tive.activity.device;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.device.LiveViewerActivityTest.camera;
import static com.sylelin.tive.activity.device.LiveViewerActivityTest.live;
import static com.sylelin.tive.activity.device.LiveViewerActivityTest.record;
import static com.sylelin.tive.activity.device.LiveViewerActivityTest.touch;
import static com.sylelin.tive.activity.intro.Ui.declared;
import static com.sylelin.tive.activity.intro.Ui.dialog;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.device.Sim;

/** The recordings of a camera (and no other), listed and played; pause, seek and the ends of a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalReplayTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * "mm:ss" becomes whole seconds, for example "01:05" gives 1*60+5 = 65; any other shape, such
	 * as "1:05", fails the assertion.
	 */
	private static int seconds(String mmss) {
		assertTrue(mmss, mmss.matches("\\d\\d:\\d\\d"));
		return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
	}

	private static SeekBar playing(LocalReplayViewerActivity v) throws InterruptedException {
		// findViewById returns null until the player has set its layout, so this polls until the
		// seek bar exists.
		until(() -> v.findViewById(R.id.local_replay_seekbar) != null);
		return (SeekBar) v.findViewById(R.id.local_replay_seekbar);
	}

	private static void sleep(int ms) throws InterruptedException {
		// Waits at least ms of wall-clock time, using until's polling loop as the wait.
		long end = System.currentTimeMillis() + ms;
		until(() -> System.currentTimeMillis() > end);
	}

	/** Pauses, and lets a frame already on its way arrive. */
	private static void pause(LocalReplayViewerActivity v) throws InterruptedException {
		v.findViewById(R.id.local_replay_bottom_btn_pause).performClick();
		// 200 ms lets a frame already decoding land, so a progress value read afterwards stays
		// fixed.
		sleep(200);
	}

	@Test
	public void recordingsAreListedWithLengthsAndOnePlaysToItsEndAndGivesItsThumbnail() throws Exception {
		Intent cam = camera(LiveViewerActivity.class, "admin");
		ActivityController<LiveViewerActivity> c = live(cam);
		// record returns the newest .avi by name, so each call yields the clip it just made: about
		// 1.5 s, then about 4 s.
		File shortOne = record(c.get(), 1500);
		File longOne = record(c.get(), 4000);
		c.pause().stop().destroy();
		// a thumbnail file in the camera's cache folder that is no picture is left out
		File cache = new File(TiveUtil.getStorageDirectory("/TIVECache/"), "" + "127.0.0.1-8001-0".hashCode());
		// mkdirs is true only when the folder did not exist yet, so the cache starts empty apart
		// from the file written next.
		assertTrue(cache.mkdirs());
		Files.write(new File(cache, "123").toPath(), new byte[] { 1, 2, 3 });

		// setClass changes cam itself, so cam opens the list from here on, including the reopening
		// further down.
		LocalReplayListActivity list = Robolectric.buildActivity(LocalReplayListActivity.class, cam.setClass(c.get(), LocalReplayListActivity.class)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list_local_replay);
		// Only the two recordings are rows; the junk cache file adds none.
		assertEquals(2, lv.getAdapter().getCount());
		// Row order is not assumed; pos is the short clip's row and 1 - pos the long clip's.
		int pos = ((File) lv.getAdapter().getItem(0)).equals(shortOne) ? 0 : 1;
		View row = lv.getAdapter().getView(pos, null, lv);
		assertEquals(list.getString(R.string.array_avmedia_jpeg), text(row, R.id.local_list_txt_name));
		// each listed with its length ("mm:ss", whole seconds of the frames it holds, at most as long as it recorded)
		int shortSecs = seconds(text(row, R.id.local_list_txt_duration));
		int longSecs = seconds(text(lv.getAdapter().getView(1 - pos, null, lv), R.id.local_list_txt_duration));
		// A clip counts only whole seconds of the frames it holds, so the 1.5 s clip reads at most
		// 1 and the 4 s clip at most 4, still longer than the short one.
		assertTrue(shortSecs + " < " + longSecs, shortSecs <= 1 && shortSecs < longSecs && longSecs <= 4);
		// The drawable exists but holds no bitmap, because no thumbnail has been saved yet.
		assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.local_list_img_thumb)).getDrawable()).getBitmap());

		// the short one plays to its end; back, its first frame becomes the row's thumbnail
		lv.performItemClick(row, pos, pos);
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		LocalReplayViewerActivity v = Robolectric.buildActivity(LocalReplayViewerActivity.class, declared(open)).setup().get();
		SeekBar bar = playing(v);
		// max > 0 rules out a bar not yet sized, where progress 0 would equal max 0.
		until(() -> bar.getMax() > 0 && bar.getProgress() == bar.getMax());
		assertTrue(shows(v.findViewById(R.id.local_replay_viewer_zoomview), Sim.colour("8001", 1)));
		v.findViewById(R.id.local_replay_btn_back).performClick();
		until(v::isFinishing);
		// Robolectric does not carry the result across, so the player's code and intent are handed
		// to the list by hand.
		shadowOf(list).receiveResult(open, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		// the list opened again reads the saved thumbnail back
		list = Robolectric.buildActivity(LocalReplayListActivity.class, cam).setup().get();
		lv = (ListView) list.findViewById(R.id.list_local_replay);
		ImageView thumb = (ImageView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.local_list_img_thumb);
		// (160, 120) is the centre of a 320 x 240 frame; masking with 0xFFFFFF drops the alpha
		// byte.
		int rgb = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(160, 120) & 0xFFFFFF;
		// Only the green channel is compared, within 10, to allow for JPEG error.
		assertTrue(Math.abs((rgb >> 8 & 0xFF) - (Sim.colour("8001", 1) >> 8 & 0xFF)) < 10);
	}

	@Test
	public void pauseHoldsSeekPlaysOnFromTheChosenFrameAndReverseStopsAtTheStart() throws Exception {
		ActivityController<LiveViewerActivity> c = live(camera(LiveViewerActivity.class, "admin"));
		File avi = record(c.get(), 3000);
		c.pause().stop().destroy();
		// Opens the player straight from the file and position 0, without going through the list.
		Intent open = new Intent(c.get(), LocalReplayViewerActivity.class).putExtra("file", avi).putExtra("position", 0);
		LocalReplayViewerActivity v = Robolectric.buildActivity(LocalReplayViewerActivity.class, open).setup().get();
		SeekBar bar = playing(v);
		// Twenty frames in leaves room to pause and still seek back near the start.
		until(() -> bar.getProgress() >= 20);

		pause(v);
		int held = bar.getProgress();
		sleep(500);
		// Progress unchanged after 500 ms shows the pause holds.
		assertEquals(held, bar.getProgress());
		v.findViewById(R.id.local_replay_bottom_btn_play).performClick();
		until(() -> bar.getProgress() > held);
		pause(v);

		// drag the bar back to a frame near the start: playing goes on from there
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 5f / bar.getMax();
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		int chosen = bar.getProgress();
		// Below 10 rather than exactly 5, to allow for rounding of the touch position to a frame.
		assertTrue(chosen < 10);
		until(() -> bar.getProgress() > chosen);
		// Playing on from near the start has not yet caught up with the earlier held position.
		assertTrue(bar.getProgress() < held);

		// reversed, it plays back to the first frame and stops there
		v.findViewById(R.id.local_replay_bottom_btn_reverse_play).performClick();
		until(() -> bar.getProgress() == 0);
		// After 300 ms more, progress is still 0, so reverse play stops at the first frame rather
		// than wrapping around.
		sleep(300);
		assertEquals(0, bar.getProgress());
	}

	/** Edits the stored camera's address and channel as its edit screen does. */
	private static void edit(String index, String url, String channel) {
		// The row is read back by its list index, its fields are changed and it is written back;
		// the update must report success.
		TiveData d = DatabaseHandler.getInstance().selectDeviceInfo(RuntimeEnvironment.getApplication(), index);
		d.set("_url", url);
		d.set("_channel", channel);
		assertTrue(DatabaseHandler.getInstance().updateDeviceInfo(RuntimeEnvironment.getApplication(), d));
	}

	@Test
	public void cameraWithoutRecordingsOfItsOwnShowsTheNoFileDialog() throws Exception {
		// a recording of channel 10 at 127.0.0.1:8001
		Intent cam = camera(LiveViewerActivity.class, "admin");
		String index = cam.getStringExtra("_index");
		edit(index, "127.0.0.1", "10");
		ActivityController<LiveViewerActivity> c = Robolectric.buildActivity(LiveViewerActivity.class, cam).setup();
		// The wait is written out here because live() waits for channel 1's colour, and this
		// camera now shows channel 10.
		until(() -> c.get().findViewById(R.id.tiveviewer_zoomview) != null && shows(c.get().findViewById(R.id.tiveviewer_zoomview), Sim.colour("8001", 10)));
		record(c.get(), 500);
		c.pause().stop().destroy();

		// is not one of channel 1's there, nor of channel 10's at 27.0.0.1
		for (String[] other : new String[][] { { "127.0.0.1", "1" }, { "27.0.0.1", "10" } }) {
			// Each pairing differs from the recording in one field only, the channel or the
			// address, so each one is checked by itself.
			edit(index, other[0], other[1]);
			LocalReplayListActivity list = Robolectric.buildActivity(LocalReplayListActivity.class, cam.setClass(c.get(), LocalReplayListActivity.class)).setup().get();
			// Confirming the no-file dialog must finish the list.
			dialog(list.getString(R.string.dialog_message_not_exists_file)).findViewById(R.id.dialog_button_positive).performClick();
			assertTrue(list.isFinishing());
		}
	}
}
