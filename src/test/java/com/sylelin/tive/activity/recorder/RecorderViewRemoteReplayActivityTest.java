/*
 * Plays back a recording on the recorder replay screen, using the recorder intent and channel
 * check borrowed from RecorderViewLiveActivityTest. It tracks the time the screen shows, as parsed
 * by shownTime, through play, pause, resume and fast forward. It then opens the remote search,
 * picks the first hour and the first minute in its calendar page, and delivers that result to the
 * paused replay. It then expects playback to move to the chosen time. The class runs in
 * Robolectric's native graphics mode.
 */
package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.activity.intro.Ui.declared;
import static com.sylelin.tive.activity.intro.Ui.until;
import static com.sylelin.tive.activity.recorder.RecorderViewLiveActivityTest.allChannelsShow;
import static com.sylelin.tive.activity.recorder.RecorderViewLiveActivityTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.remotesearch.RecorderRemoteSearchActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A recorder's replay plays its last recording; pause, play, fast forward; the calendar search picks an hour and a minute. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderViewRemoteReplayActivityTest {

	/** The time the screen shows, "y/m/d h:m:s". */
	private static Calendar shownTime(Activity replay) {
		// Splitting on slash, space or colon gives six fields in the order year, month, day, hour,
		// minute, second.
		String[] f = ((TextView) replay.findViewById(R.id.recorder_view_time)).getText().toString().split("[/ :]");
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the milliseconds, so two parses of the same text compare equal in
		// assertEquals.
		c.clear();
		// Calendar months start at 0, so the shown month is reduced by 1.
		c.set(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]));
		return c;
	}

	/** How far the shown time is behind the device's clock (the stand-in's is this machine's). */
	private static long behind(Activity replay) {
		// Positive when the shown time is earlier than the clock, in milliseconds.
		return System.currentTimeMillis() - shownTime(replay).getTimeInMillis();
	}

	@Test
	public void playsTheLastRecordingAndTheSearchStartsFromAChosenMinute() throws Exception {
		ActivityController<RecorderViewRemoteReplayActivity> controller = Robolectric.buildActivity(RecorderViewRemoteReplayActivity.class,
				recorder(RecorderViewRemoteReplayActivity.class, "admin")).setup();
		final RecorderViewRemoteReplayActivity replay = controller.get();
		// Waits until the recording list exists and a time is shown before pressing play.
		until(() -> replay.mList != null && ((TextView) replay.findViewById(R.id.recorder_view_time)).length() > 0);
		replay.findViewById(R.id.remote_replay_btn_forward_play).performClick();
		until(() -> allChannelsShow(replay));
		// The shown time must be within 0 to 3 minutes before the clock.
		assertTrue("last recording, not " + behind(replay) + " ms ago", behind(replay) >= 0 && behind(replay) < 3 * 60 * 1000);

		// pause holds the shown time, play moves it on, fast forward closes on the device's clock
		replay.findViewById(R.id.remote_replay_btn_play_and_pause).performClick();
		// Real sleeps let the player's timers run, so a player that was still going would have
		// moved the shown time by the check below.
		Thread.sleep(300);
		until(() -> true);
		final Calendar paused = shownTime(replay);
		Thread.sleep(700);
		until(() -> true);
		assertEquals(paused, shownTime(replay));
		replay.findViewById(R.id.remote_replay_btn_forward_play).performClick();
		until(() -> shownTime(replay).after(paused));
		final long ff = behind(replay);
		replay.findViewById(R.id.remote_replay_btn_fast_forward_play).performClick();
		// Fast forward must gain at least 8 s on the clock compared with the lag measured during
		// normal play.
		until(() -> behind(replay) <= ff - 8000);

		replay.findViewById(R.id.remote_replay_func_button_search).performClick();
		// The search is started for a result, and that record holds the request to answer later.
		until(() -> shadowOf(replay).peekNextStartedActivityForResult() != null);
		Intent toSearch = shadowOf(replay).getNextStartedActivityForResult().intent;
		// The replay is paused and stopped while the search is in front, like a screen in the
		// background.
		controller.pause().stop();
		Activity search = Robolectric.buildActivity(RecorderRemoteSearchActivity.class, declared(toSearch)).setup().get();
		final Activity calendar = ((RecorderRemoteSearchActivity) search).getLocalActivityManager().getCurrentActivity();
		// The calendar page fills asynchronously; its minute grid appears once loading is done.
		until(() -> calendar.findViewById(R.id.minute_view) != null);
		GridView hours = (GridView) calendar.findViewById(R.id.hour_view);
		// Picking hour cell 0 opens a loading dialog, which must close before minutes are read.
		hours.performItemClick(hours.getChildAt(0), 0, 0);
		final Dialog hourLoading = ShadowDialog.getLatestDialog();
		until(() -> !hourLoading.isShowing());
		GridView minutes = (GridView) calendar.findViewById(R.id.minute_view);
		minutes.performItemClick(minutes.getChildAt(0), 0, 0);
		final Dialog loading = ShadowDialog.getLatestDialog();
		until(() -> !loading.isShowing());
		calendar.findViewById(R.id.remote_search_control_btn_play).performClick();
		// Play ends the search with the chosen hour and minute as its result.
		assertTrue(search.isFinishing());
		final Intent chosen = shadowOf(search).getResultIntent();
		assertEquals(0, chosen.getIntExtra("_hour", -1));
		assertEquals(0, chosen.getIntExtra("_minute", -1));

		// The search's result is delivered to the replay, which is then brought back to the front.
		shadowOf(replay).receiveResult(toSearch, shadowOf(search).getResultCode(), chosen);
		controller.restart().start().resume();
		// Playback must jump to the chosen hour, at minute 0.
		until(() -> shownTime(replay).get(Calendar.HOUR_OF_DAY) == chosen.getIntExtra("_hour", -1) && shownTime(replay).get(Calendar.MINUTE) == 0);
	}
}
