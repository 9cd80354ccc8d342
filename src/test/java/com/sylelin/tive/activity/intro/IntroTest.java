/*
 * Tests the intro screen through Robolectric: first loading, the password asked at start, About,
 * and the password lock in Setup. Results are read from the "prefTive" shared preferences: isPW
 * turns the lock on and strPW holds the password. Ui.launch runs the main looper for one second to
 * let the loading finish. Ui.password and Ui.yes answer dialogs after waiting for the newest
 * dialog that shows the given text.
 */
package com.sylelin.tive.activity.intro;

import static com.sylelin.tive.activity.intro.Ui.launch;
import static com.sylelin.tive.activity.intro.Ui.open;
import static com.sylelin.tive.activity.intro.Ui.password;
import static com.sylelin.tive.activity.intro.Ui.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.devicelist.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start and loading, the app password at start, About, and the lock in Setup. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefTive", Context.MODE_PRIVATE);
	}

	private String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void startLoadsAndShowsTheButtons() {
		// Window focus is given as Android gives it after resume. Until the looper runs, Setup
		// stays invisible.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().windowFocusChanged(true).get();
		assertEquals(View.INVISIBLE, intro.findViewById(R.id.intro_setup).getVisibility());
		// One second of looper time lets loading create the database and set keySetup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		assertTrue(intro.getDatabasePath("tive.db").exists());
		assertTrue(prefs().getBoolean("keySetup", false));
		for (int id : new int[] { R.id.intro_start, R.id.intro_setup, R.id.intro_about }) {
			assertEquals(View.VISIBLE, intro.findViewById(id).getVisibility());
		}
		// The loading state view is gone once the buttons show.
		assertEquals(View.GONE, intro.findViewById(R.id.intro_state).getVisibility());
		intro.findViewById(R.id.intro_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// turned while loading: the new screen loads and shows the buttons
		intro = Robolectric.buildActivity(IntroActivity.class).setup().windowFocusChanged(true).recreate().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		for (int id : new int[] { R.id.intro_start, R.id.intro_setup, R.id.intro_about }) {
			assertEquals(View.VISIBLE, intro.findViewById(id).getVisibility());
		}
	}

	@Test
	public void passwordAtStartWrongClosesRightOpensMain() throws Exception {
		// commit() writes the lock synchronously, so the next launch already asks for the
		// password.
		prefs().edit().putBoolean("isPW", true).putString("strPW", "4711").commit();
		IntroActivity intro = launch();
		// A wrong password leads to the exit message, and confirming it finishes the intro.
		password(str(R.string.dialog_pw_title_enter), "1234");
		yes(str(R.string.dialog_pw_message_exit));
		assertTrue(intro.isFinishing());

		intro = launch();
		// While the password is unanswered, Start opens nothing.
		intro.findViewById(R.id.intro_start).performClick();
		assertNull(shadowOf(intro).getNextStartedActivity());
		// The right password unlocks Start, which opens MainActivity while the intro stays open.
		password(str(R.string.dialog_pw_title_enter), "4711");
		intro.findViewById(R.id.intro_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertFalse(intro.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		AboutActivity about = open(launch(), R.id.intro_about);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_text_current_ver)).getText().toString());
	}

	@Test
	public void setupTurnsTheLockOnChangesItAndTurnsItOff() throws Exception {
		SetupActivity setup = open(launch(), R.id.intro_setup);
		String enter = str(R.string.dialog_pw_title_enter), fresh = str(R.string.dialog_pw_title_new);
		String confirm = str(R.string.dialog_pw_title_confirm);

		// A confirmation that differs from the new password shows the wrong-password message and
		// leaves the lock off.
		setup.findViewById(R.id.password_check_enable).performClick();
		password(fresh, "1111");
		password(confirm, "2222");
		yes(str(R.string.dialog_pw_message_wrong));
		assertFalse(prefs().getBoolean("isPW", false));

		// Matching entries turn the lock on, store the password and enable Change.
		setup.findViewById(R.id.password_check_enable).performClick();
		password(fresh, "1111");
		password(confirm, "1111");
		assertTrue(prefs().getBoolean("isPW", false));
		assertEquals("1111", prefs().getString("strPW", null));
		assertTrue(setup.findViewById(R.id.password_selector_change).isEnabled());

		// Change asks for the current password, then the new one twice.
		setup.findViewById(R.id.password_selector_change).performClick();
		password(enter, "1111");
		password(fresh, "2222");
		password(confirm, "2222");
		assertEquals("2222", prefs().getString("strPW", null));

		// Turning the lock off asks for the current password, removes strPW and disables Change
		// again.
		setup.findViewById(R.id.password_check_enable).performClick();
		password(enter, "2222");
		assertFalse(prefs().getBoolean("isPW", false));
		assertNull(prefs().getString("strPW", null));
		assertFalse(setup.findViewById(R.id.password_selector_change).isEnabled());
	}
}
