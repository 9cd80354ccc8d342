package com.sylelin.tive.activity.intro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.g4s.GNMobile.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on these screens: tap, open the started screen, answer dialogs. */
public final class Ui {

	/** Launches the app as Android does (window focus included) and lets the loading time pass. */
	public static IntroActivity launch() {
		// Same start as in IntroTest: window focus first, then 1 s of looper time for the loading.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return intro;
	}

	/** The intent, once it resolves to an activity the manifest declares (Android starts no other). */
	public static Intent declared(Intent intent) {
		// resolveActivity returns null for an intent that no manifest entry matches, so a missing
		// declaration fails here and not later.
		assertNotNull("not in the manifest: " + intent.getComponent(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	/** Builds the activity that the intent names, as Android would start it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The cast is unchecked: a caller expecting another type gets a ClassCastException at the
		// call site.
		Class<T> c = (Class<T>) Class.forName(declared(intent).getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps the view and opens the screen that the tap started. */
	public static <T extends Activity> T open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		// If the tap started nothing, the intent is null and declared fails with a
		// NullPointerException.
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Runs the main looper until the condition holds (background tasks finish on it). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// The 10 s limit is wall-clock time, because background threads run in real time and not
		// on the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only what is already due on the main looper; work that background threads
			// post later is picked up on the next pass after the sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Title and body of a shown dialog. */
	public static String text(Dialog d) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.dialog_title, R.id.dialog_body }) {
			TextView tv = (TextView) d.findViewById(id);
			// A dialog without title or body view is skipped; every part ends in '\n', which
			// callers use to match report lines that follow each other.
			if (tv != null) sb.append(tv.getText()).append('\n');
		}
		return sb.toString();
	}

	/** Waits for the newest dialog to show the given text and returns it. */
	public static Dialog dialog(final String part) throws InterruptedException {
		until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the newest dialog counts; an older one still showing the text is not found.
			return d != null && d.isShowing() && text(d).contains(part);
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Presses OK (or Yes) of the newest dialog that shows the text. */
	public static void yes(String part) throws InterruptedException {
		dialog(part).findViewById(R.id.dialog_button_positive).performClick();
	}

	/** Types into the newest password dialog with the given title and presses its OK. */
	public static void password(String title, String pw) throws InterruptedException {
		Dialog d = dialog(title);
		((EditText) d.findViewById(R.id.dialog_edit_password)).setText(pw);
		d.findViewById(R.id.dialog_button_positive).performClick();
	}
}
