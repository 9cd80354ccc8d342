package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.intro.Ui.declared;
import static com.sylelin.tive.activity.intro.Ui.dialog;
import static com.sylelin.tive.activity.intro.Ui.until;
import static com.sylelin.tive.activity.intro.Ui.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.device.RemoteReplayActivityTest;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveUtil;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

import stub.device.Live;
import stub.device.Sim;

/** A recorder's live grid, one channel full size and back, snapshot, listen and talk; a failed check, turned and left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderViewLiveActivityTest {

	/** Adds a 4-channel recorder at this machine as the manage screen does; the intent opens it. */
	static Intent recorder(Class<?> screen, String user) {
		// All brand and model fields are 0, and frames come at 1 per second.
		TiveData d = new TiveData();
		for (String key : new String[] { "_brand", "_model_type", "_model", "_media", "_address_type", "_stream" })
			d.set(key, 0);
		d.set("_max_channel", 4);
		d.set("_fps", 1);
		d.set("_url", "127.0.0.1");
		d.set("_port", "9004");
		d.set("_name", "Recorder");
		d.set("_userid", user);
		d.set("_userpw", "pw");
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(RuntimeEnvironment.getApplication(), d));
		// The intent carries the _type_index of the first row from selectObjectList(…, 3) as
		// "_index".
		String index = DatabaseHandler.getInstance().selectObjectList(RuntimeEnvironment.getApplication(), 3).getData(0).get("_type_index");
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("_index", index);
	}

	static View cell(RecorderViewActivity a, int ch) {
		// Channels are numbered from 1 and mList from 0, so channel 3 is mList.get(2).
		return a.mList.get(ch - 1).findViewById(R.id.recorder_view_table_cell_viewer);
	}

	static boolean allChannelsShow(RecorderViewActivity a) {
		// True only once every one of the four cells shows its channel's colour.
		for (int ch = 1; ch <= 4; ch++)
			if (!shows(cell(a, ch), Sim.colour("9004", ch)))
				return false;
		return true;
	}

	@Test
	public void gridStreamsEachChannelOneChannelFullSizeAndBackSnapshot() throws Exception {
		ActivityController<RecorderViewLiveActivity> grid = Robolectric.buildActivity(RecorderViewLiveActivity.class, recorder(RecorderViewLiveActivity.class, "admin")).setup();
		final RecorderViewLiveActivity live = grid.get();
		until(() -> live.mList != null && allChannelsShow(live));

		// double tap on channel 3
		View v = cell(live, 3);
		// Two taps at (10,10), at 0–50 ms and 120–170 ms after t, close enough together to count
		// as a double tap.
		long t = SystemClock.uptimeMillis();
		int[][] taps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_UP, 50 }, { MotionEvent.ACTION_DOWN, 120 }, { MotionEvent.ACTION_UP, 170 } };
		for (int[] tap : taps)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + tap[1], tap[0], 10, 10, 0));
		until(() -> shadowOf(live).peekNextStartedActivityForResult() != null);
		Intent toOne = shadowOf(live).getNextStartedActivityForResult().intent;
		assertEquals(3, toOne.getIntExtra("selectedChannel", 0));
		// The grid is paused and stopped, as it would be when the one-channel screen covers it.
		grid.pause().stop();

		ActivityController<RecorderOneChViewLiveActivity> oneCh = Robolectric.buildActivity(RecorderOneChViewLiveActivity.class, declared(toOne)).setup();
		final View full = oneCh.get().findViewById(R.id.tiveviewer_zoomview);
		until(() -> shows(full, Sim.colour("9004", 3)));
		oneCh.get().findViewById(R.id.recorder_one_ch_control_btn_back).performClick();
		assertTrue(oneCh.get().isFinishing());
		oneCh.pause();
		// The canceled result is delivered with no data before the grid restarts.
		shadowOf(live).receiveResult(toOne, Activity.RESULT_CANCELED, null);
		grid.restart().start().resume();
		oneCh.stop().destroy();

		// the grid streams again: a channel shows a new frame
		final Object before = ((ImageView) cell(live, 1)).getDrawable();
		// A different drawable proves that frames arrive again after the resume and are not the
		// frame from before.
		until(() -> ((ImageView) cell(live, 1)).getDrawable() != before && allChannelsShow(live));

		live.findViewById(R.id.tiveviewer_btn_snap).performClick();
		// Exactly one file, a .jpg, must be in the storage folder after the snapshot.
		String[] snaps = TiveUtil.getStorageDirectory().list();
		assertEquals(1, snaps.length);
		assertTrue(snaps[0].endsWith(".jpg"));

		// listen plays the selected channel's sound; talk sends the mic's
		AtomicInteger heard = new AtomicInteger();
		// Adds up the PCM bytes written to any AudioTrack. Live.micBytes counts the bytes the stub
		// received from the mic.
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.addAndGet(pcm.length));
		long talked = Live.micBytes;
		live.findViewById(R.id.tiveviewer_btn_audio).performClick();
		live.findViewById(R.id.tiveviewer_btn_mic).performClick();
		until(() -> heard.get() > 0 && Live.micBytes > talked);
	}

	@Test
	public void recorderThatFailsTheCheckShowsTheFailureDialogThroughATurnAndOkLeavesWithoutAThumbnail() throws Exception {
		// An empty user id makes the connection check fail.
		ActivityController<RecorderViewLiveActivity> c = Robolectric.buildActivity(RecorderViewLiveActivity.class, recorder(RecorderViewLiveActivity.class, "")).setup();
		RecorderViewLiveActivity live = c.get();
		dialog(live.getString(R.string.dialog_message_invalid_network_connect));
		// Rotating with the dialog open recreates the screen. Idling for 300 ms lets that settle
		// before the same dialog is answered.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		yes(live.getString(R.string.dialog_message_invalid_network_connect));
		until(live::isFinishing);
		// result 2 would have the list take the blank table as the recorder's thumbnail
		assertEquals(Activity.RESULT_CANCELED, shadowOf(live).getResultCode());
	}
}
