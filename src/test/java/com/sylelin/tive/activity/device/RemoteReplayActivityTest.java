package com.sylelin.tive.activity.device;

import static com.sylelin.tive.activity.Frames.shows;
import static com.sylelin.tive.activity.intro.Ui.start;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.remotesearch.RemoteSearchActivity;
import com.sylelin.tive.view.object.TiveDay;
import com.sylelin.tive.view.object.TiveGridData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.device.Sim;

/** Remote replay of a camera's recordings, its controls and its calendar search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteReplayActivityTest {

	/** A camera at this machine stored as the camera form stores it; returns its list index. */
	public static String camera(String port, String user) {
		// Key and value pairs are laid out flat, and read two at a time below.
		TiveData d = new TiveData();
		String[] kv = { "_brand", "1", "_model_type", "1", "_model", "1", "_media", "1", "_name", "Cam",
				"_url", "127.0.0.1", "_port", port, "_userid", user, "_userpw", "pw", "_fps", "30",
				"_channel", "0", "_video_path", "", "_image_path", "" };
		for (int i = 0; i < kv.length; i += 2) d.set(kv[i], kv[i + 1]);
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(RuntimeEnvironment.getApplication(), d));
		// Assumes the inserted camera is entry 0 of the list it reads.
		return DatabaseHandler.getInstance().selectObjectList(RuntimeEnvironment.getApplication(), 1).getData(0).get("_type_index");
	}

	/** The recording time the replay screen shows, "y/m/d h:m:s". */
	private static long shown(Activity a) {
		String s = ((TextView) a.findViewById(R.id.remote_replay_time)).getText().toString();
		// Before playback shows a time the text is empty, and this gives 0.
		if (s.isEmpty()) return 0;
		// Splitting on '/', ' ' and ':' gives six fields. The month is 1-based in the text and
		// 0-based in Calendar.
		String[] f = s.split("[/ :]");
		Calendar c = Calendar.getInstance();
		// clear drops the current milliseconds, so the result is in whole seconds.
		c.clear();
		c.set(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]));
		return c.getTimeInMillis();
	}

	/** How far the shown recording time is behind the device's clock (the stand-in's is this machine's). */
	private static long behind(Activity a) {
		// Positive when the shown time is in the past.
		return System.currentTimeMillis() - shown(a);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static Object item(Activity a, int gridId, int position) {
		return ((GridView) a.findViewById(gridId)).getAdapter().getItem(position);
	}

	private static boolean marked(Activity a, int gridId, int position) {
		Object o = item(a, gridId, position);
		// Calendar cells hold TiveDay and the hour and minute grids hold TiveGridData; anything
		// else fails the cast.
		return o instanceof TiveDay ? ((TiveDay) o).isExistData() : ((TiveGridData) o).isExistData();
	}

	private static void tap(Activity a, int gridId, int position) {
		((GridView) a.findViewById(gridId)).performItemClick(null, position, position);
	}

	/** The calendar cell of the day, in the month it shows; -1 when not shown. */
	private static int cell(Activity a, int day) {
		GridView g = (GridView) a.findViewById(R.id.calendar_view);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// Only cells of the shown month count; the grid also holds days of neighbouring months
			// with the same numbers.
			TiveDay d = (TiveDay) g.getAdapter().getItem(i);
			if (d.isThisMonth() && d.getDay() == day) return i;
		}
		return -1;
	}

	/** Opens the search of the replay screen; its calendar tab once loaded. */
	private static Activity search(Intent intent) throws Exception {
		final RemoteSearchActivity search = start(intent);
		// The calendar tab's views exist only once it has loaded.
		until(() -> search.getCurrentActivity() != null && search.getCurrentActivity().findViewById(R.id.calendar_view) != null);
		return search.getCurrentActivity();
	}

	/** Taps the day (going back a month when needed), then its hour and minute. */
	private static void choose(final Activity cal, Calendar t) throws Exception {
		// Only one month back is handled, so t must be at most one month before now.
		if (Calendar.getInstance().get(Calendar.MONTH) != t.get(Calendar.MONTH)) {
			click(cal, R.id.calendar_prev_month);
			final int day = t.get(Calendar.DAY_OF_MONTH);
			// Waits for the earlier month's marks before tapping in it.
			until(() -> marked(cal, R.id.calendar_view, cell(cal, day)));
		}
		tap(cal, R.id.calendar_view, cell(cal, t.get(Calendar.DAY_OF_MONTH)));
		// The hour and minute grids are indexed by the hour 0-23 and the minute 0-59.
		tap(cal, R.id.hour_view, t.get(Calendar.HOUR_OF_DAY));
		tap(cal, R.id.minute_view, t.get(Calendar.MINUTE));
	}

	@Test
	public void replayStartsAtTheLastRecordingControlsChangeWhatComesAndSearchPlaysTheChosenMinute() throws Exception {
		final Activity rra = Robolectric.buildActivity(RemoteReplayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RemoteReplayActivity.class).putExtra("_index", camera("8001", "admin"))).setup().get();
		// This toast is the sign that playback is ready to be controlled.
		until(() -> RuntimeEnvironment.getApplication().getString(R.string.toast_remote_on_completed_enable).equals(ShadowToast.getTextOfLatestToast()));

		click(rra, R.id.remote_replay_btn_forward_play);
		until(() -> shown(rra) != 0 && shows(rra.findViewById(R.id.remote_replay_tiveview), Sim.colour("8001", 0)));
		// Between 50 s and 125 s behind the clock.
		assertTrue("starts at the last recorded minute: " + behind(rra), behind(rra) > 50000 && behind(rra) < 125000);

		click(rra, R.id.remote_replay_btn_play_and_pause);
		// The shown time must not move across 700 ms of real time while paused.
		Thread.sleep(300);
		until(() -> true);
		long paused = shown(rra);
		Thread.sleep(700);
		until(() -> true);
		assertEquals(paused, shown(rra));

		click(rra, R.id.remote_replay_btn_forward_play);
		until(() -> shown(rra) > paused);

		// playing, the shown time keeps its distance to the device's clock; fast forward closes it; rewind goes back
		final long ff = behind(rra);
		click(rra, R.id.remote_replay_btn_fast_forward_play);
		// Fast forward must gain at least 8 s on the clock.
		until(() -> behind(rra) <= ff - 8000);
		final long rw = shown(rra);
		click(rra, R.id.remote_replay_btn_fast_backward_play);
		until(() -> shown(rra) <= rw - 8000);

		// go to first: the toast, playback set up again at the first recorded minute (7 days back), and play plays from there
		final String ready = RuntimeEnvironment.getApplication().getString(R.string.toast_remote_on_completed_click_play_btn);
		// 604,800,000 ms.
		final long week = 7 * 24 * 3600 * 1000L;
		click(rra, R.id.remote_replay_btn_goto_first);
		until(() -> ready.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.toast_remote_jni_pb_ctrl_goto_first)));
		click(rra, R.id.remote_replay_btn_forward_play);
		// Within 65 s of 7 days behind the clock.
		until(() -> behind(rra) >= week && behind(rra) < week + 65000);
		// go to last: the same at the last recorded minute
		click(rra, R.id.remote_replay_btn_goto_last);
		until(() -> ready.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.toast_remote_jni_pb_ctrl_goto_last)));
		click(rra, R.id.remote_replay_btn_forward_play);
		until(() -> behind(rra) > 50000 && behind(rra) < 125000);

		// search: a minute two days and three hours ago, then play from there
		click(rra, R.id.remote_replay_func_button_search);
		Intent toSearch = shadowOf(rra).getNextStartedActivityForResult().intent;
		Activity cal = search(toSearch);
		Calendar t = Calendar.getInstance();
		// 51 hours back is two days and three hours, which may fall in the previous month; choose
		// handles that.
		t.add(Calendar.HOUR_OF_DAY, -51);
		// The search picks whole minutes, so seconds and milliseconds are cleared.
		t.set(Calendar.SECOND, 0);
		t.set(Calendar.MILLISECOND, 0);
		choose(cal, t);
		click(cal, R.id.remote_search_control_btn_play);
		Activity search = cal.getParent();
		assertTrue(search.isFinishing());
		// Play finished the search activity; its result is handed to the replay by hand.
		shadowOf(rra).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		until(() -> RuntimeEnvironment.getApplication().getString(R.string.toast_remote_on_completed_click_play_btn).equals(ShadowToast.getTextOfLatestToast()));
		click(rra, R.id.remote_replay_btn_forward_play);
		final long chosen = t.getTimeInMillis();
		// Plays from the chosen minute, within 65 s of it.
		until(() -> shown(rra) >= chosen && shown(rra) < chosen + 65000);

		// the Event tab: its Play hands back the time the device reports (its clock), and the replay plays from there
		click(rra, R.id.remote_replay_func_button_search);
		toSearch = shadowOf(rra).getNextStartedActivityForResult().intent;
		RemoteSearchActivity byEvent = start(toSearch);
		((TabHost) byEvent.findViewById(R.id.tab_main)).setCurrentTab(1);
		final Activity event = byEvent.getCurrentActivity();
		until(() -> event.getString(R.string.text_remote_event_search).equals(((TextView) event.findViewById(R.id.remote_event_search_text)).getText().toString()));
		click(event, R.id.remote_event_search_btn_play);
		search = event.getParent();
		assertEquals(9, shadowOf(search).getResultCode());
		Intent at = shadowOf(search).getResultIntent();
		Calendar c = Calendar.getInstance();
		c.clear();
		// The keys are used as they stand, and the month is 1-based.
		c.set(at.getIntExtra("_year", 0), at.getIntExtra("_month", 0) - 1, at.getIntExtra("_day", 0), at.getIntExtra("_hour", 0), at.getIntExtra("_minute", 0), at.getIntExtra("_secode", 0));
		final long reported = c.getTimeInMillis();
		// Within 30 s of this machine's clock.
		assertTrue(Math.abs(System.currentTimeMillis() - reported) < 30000);
		// A baseline count, so the wait sees a new toast and not an old one.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(rra).receiveResult(toSearch, shadowOf(search).getResultCode(), at);
		until(() -> ShadowToast.shownToastCount() > toasts);
		click(rra, R.id.remote_replay_btn_forward_play);
		// The upper bound is this machine's clock at the time of the check.
		until(() -> shown(rra) >= reported && shown(rra) <= System.currentTimeMillis());

		click(rra, R.id.remote_replay_button_back);
		until(rra::isFinishing);
	}

	@Test
	public void calendarMarksTheLastWeekADayShowsItsHoursAnHourItsMinutes() throws Exception {
		// the test reads the clock as the device does, a few seconds apart: not across a minute's end
		while (Calendar.getInstance().get(Calendar.SECOND) >= 50) Thread.sleep(100);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteSearchActivity.class).putExtra("_index", camera("8002", "admin"));
		final Activity cal = search(intent);
		Calendar today = Calendar.getInstance();
		until(() -> marked(cal, R.id.calendar_view, cell(cal, today.get(Calendar.DAY_OF_MONTH))));

		// this month: the days from 7 days ago to today, no others
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.HOUR_OF_DAY, -7 * 24);
		// When a week ago fell in last month, every day of this month up to today is marked.
		int from = weekAgo.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? weekAgo.get(Calendar.DAY_OF_MONTH) : 1;
		// Ends as the last unmarked day the loop finds.
		int noData = -1;
		for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			boolean expected = day >= from && day <= today.get(Calendar.DAY_OF_MONTH);
			assertEquals("day " + day, expected, marked(cal, R.id.calendar_view, cell(cal, day)));
			if (!expected) noData = day;
		}

		// a day with no recordings: the code's message
		tap(cal, R.id.calendar_view, cell(cal, noData));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_message_no_data_day), ShadowToast.getTextOfLatestToast());

		// the first day recorded: its hours from the first recording on; that hour: its minutes from then on
		if (weekAgo.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
			click(cal, R.id.calendar_prev_month);
			until(() -> marked(cal, R.id.calendar_view, cell(cal, weekAgo.get(Calendar.DAY_OF_MONTH))));
		}
		tap(cal, R.id.calendar_view, cell(cal, weekAgo.get(Calendar.DAY_OF_MONTH)));
		for (int h = 0; h < 24; h++)
			assertEquals("hour " + h, h >= weekAgo.get(Calendar.HOUR_OF_DAY), marked(cal, R.id.hour_view, h));
		tap(cal, R.id.hour_view, weekAgo.get(Calendar.HOUR_OF_DAY));
		for (int m = 0; m < 60; m++)
			assertEquals("minute " + m, m >= weekAgo.get(Calendar.MINUTE), marked(cal, R.id.minute_view, m));
	}
}
