/*
 * Drives the app's push handling from start to finish under Robolectric. The intro screen's start
 * registers with the push service. A stored camera row is then mapped to a MAC in
 * NotificationRegister, and events are delivered by starting GCMIntentService with the event's
 * extras. Robolectric only records started services, so runStartedServices drains that record and
 * runs each one. Every step that starts a service must therefore be followed by it before any
 * assertion. Results are read from the shadowed notification manager, the next started activity
 * and the registration id.
 */
package com.sylelin.tive;

import static com.sylelin.tive.activity.intro.Ui.declared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.google.android.gcm.GCMRegistrar;
import com.sylelin.tive.activity.intro.IntroActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.test.Z130103GCMActivity;
import com.sylelin.tive.test.Z130131GCMAlertDialogActivity;
import com.sylelin.tive.test.Z130131GCMNotificationActivity;
import com.sylelin.tive.util.NotificationRegister;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.device.Catalogue;

/** Push registration at the start, pushed events, and the push test screen. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/**
	 * The Robolectric application of the current test; every service start, system-service shadow
	 * and activity in this class goes through it.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() throws Exception {
		// each test is a fresh start of the app: its push register does not exist yet
		Field f = NotificationRegister.class.getDeclaredField("mInstance");
		// The field is private, so access has to be forced before it can be written.
		f.setAccessible(true);
		// The field is static, so the target object is null; clearing it drops whatever a previous
		// test left behind.
		f.set(null, null);
	}

	/** The push platform's part: the event's data, as extras of an intent to the app's push service. */
	private void event(String mac) {
		// The start is only recorded here; mac picks the device, and event_type is the text the
		// alert body is later expected to contain.
		mApp.startService(new Intent(mApp, GCMIntentService.class).putExtra("app_run_type", "1").putExtra("app_main_type", "1")
				.putExtra("time", "2024-05-01 10:20:30").putExtra("mac", mac).putExtra("event_type", "motion"));
		// Runs the recorded start right away, so callers can assert on notifications as soon as
		// event returns.
		runStartedServices();
	}

	@Test
	public void startRegistersCamerasAndAPushedEventShowsNotificationAndAlert() throws Exception {
		TiveData cam = new TiveData();
		// A full camera row as insertDeviceInfo takes it: each pair is a column name and its text
		// value.
		String[][] fields = { { "_brand", "1" }, { "_model_type", "1" }, { "_model", "0" }, { "_media", "1" },
				{ "_name", "Door" }, { "_url", "127.0.0.1" }, { "_port", "8001" }, { "_userid", "admin" },
				{ "_userpw", "admin" }, { "_fps", "10" }, { "_channel", "0" }, { "_video_path", "" }, { "_image_path", "" } };
		for (String[] kv : fields)
			cam.set(kv[0], kv[1]);
		// insertDeviceInfo must report success, or the index looked up below would not exist.
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mApp, cam));

		// After the intro start and its services, a registration id must exist.
		start();
		assertNotEquals("", GCMRegistrar.getRegistrationId(mApp));
		String mac = "00:1A:2B:00:00:01";
		String index = DatabaseHandler.getInstance().selectDeviceList(mApp).getData(0).get("_index");
		// The register must map this MAC to the _index of the only stored camera row.
		assertEquals(index, NotificationRegister.getInstance(mApp).getDevice(mac));

		// the camera's event is pushed to this app while it is in front (the host's task list)
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(mApp, IntroActivity.class);
		// The shadowed task list reports IntroActivity as the top activity, which is the
		// foreground case this test covers.
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		event(mac);

		List<Notification> shown = notifications().getAllNotifications();
		// Exactly one notification, whose content intent opens the notification screen.
		assertEquals(1, shown.size());
		assertEquals(Z130131GCMNotificationActivity.class.getName(),
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// In the foreground the event also starts the alert dialog activity, taken here from the
		// started-activity record.
		Intent alert = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Z130131GCMAlertDialogActivity.class.getName(), alert.getComponent().getClassName());

		// The alert screen is built from the very intent the service started.
		Z130131GCMAlertDialogActivity screen = Robolectric.buildActivity(Z130131GCMAlertDialogActivity.class, declared(alert)).setup().get();
		assertEquals("Door", ((TextView) screen.findViewById(R.id.dialog_title)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.dialog_body)).getText().toString().contains("motion"));
		// Opening the alert is expected to remove the notification for the same event.
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void testScreenSendsItselfAPushAndUnregisters() throws Exception {
		Z130103GCMActivity screen = Robolectric.buildActivity(Z130103GCMActivity.class).setup().get();
		// its loading runs the app's setup, which registers the app
		for (long end = System.currentTimeMillis() + 10000; shadowOf(mApp).peekNextStartedService() == null; Thread.sleep(50)) {
			// Fails the test once the deadline passes, instead of looping forever.
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		runStartedServices();
		String regId = GCMRegistrar.getRegistrationId(mApp);
		assertNotEquals("", regId);

		screen.findViewById(R.id.z_ym_z_test_button_2).performClick(); // sends off the main thread
		for (long end = System.currentTimeMillis() + 10000; shadowOf(mApp).peekNextStartedService() == null; Thread.sleep(50))
			assertTrue(System.currentTimeMillis() < end);
		runStartedServices(); // arrives, but carries no event: nothing is shown
		assertTrue(notifications().getAllNotifications().isEmpty());
		// A real event, unlike the self-sent push, does produce a notification.
		event("00:1A:2B:00:00:01");
		assertEquals(1, notifications().getAllNotifications().size());
		// Button 6 is expected to clear the shown notification.
		screen.findViewById(R.id.z_ym_z_test_button_6).performClick();
		assertTrue(notifications().getAllNotifications().isEmpty());

		// Button 3 unregisters; once its service runs, the registration id is empty.
		screen.findViewById(R.id.z_ym_z_test_button_3).performClick();
		runStartedServices();
		assertEquals("", GCMRegistrar.getRegistrationId(mApp));
		// With no registration, button 2 must send nothing; the 500 ms sleep gives its background
		// thread time to start a service if it were going to.
		screen.findViewById(R.id.z_ym_z_test_button_2).performClick();
		Thread.sleep(500);
		assertNull(shadowOf(mApp).peekNextStartedService());

		// Button 1 registers again.
		screen.findViewById(R.id.z_ym_z_test_button_1).performClick();
		runStartedServices();
		// Negated "empty or equal", so the new id must be non-empty and different from the first
		// one.
		assertFalse(GCMRegistrar.getRegistrationId(mApp).isEmpty() || GCMRegistrar.getRegistrationId(mApp).equals(regId));
	}

	@Test
	public void brandWithoutNotificationsRegistersNothingAndShowsNoEvent() {
		// A static switch shared by all tests; the finally block restores 1 so later tests see the
		// default.
		Catalogue.brandEnable = 0;
		try {
			start();
			assertEquals("", GCMRegistrar.getRegistrationId(mApp));
			assertNull(shadowOf(mApp).peekNextStartedService());

			Intent push = new Intent(mApp, GCMIntentService.class).putExtra("app_run_type", "1").putExtra("app_main_type", "1")
					.putExtra("time", "t").putExtra("mac", "00:1A:2B:00:00:01").putExtra("event_type", "motion");
			// The push is handled in a directly built service, because nothing was started that
			// runStartedServices could pick up.
			Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
			assertTrue(notifications().getAllNotifications().isEmpty());
		} finally {
			Catalogue.brandEnable = 1;
		}
	}

	private void start() {
		// Setup plus window focus is the sequence after which the tests expect the intro to have
		// started registration.
		Robolectric.buildActivity(IntroActivity.class).setup().windowFocusChanged(true);
		runStartedServices();
	}

	/** The host's part: runs the services the app's side has started. */
	private void runStartedServices() {
		// Each recorded intent gets a fresh GCMIntentService that handles it and is destroyed; a
		// service started while handling is recorded too and picked up by the same loop.
		for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;)
			Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent().destroy();
	}

	/**
	 * The notification manager's shadow, re-read on each call so assertions see the current set.
	 */
	private org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
