package com.sylelin.tive.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.intro.Ui;
import com.sylelin.tive.dialog.LoadingDialog;

/** What a user does on the P2P screens, and the host's part (starting screens, handing results back). */
final class Screens {

	private Screens() {
	}

	/** Runs the main looper (and so the tasks' completions) until the condition holds. */
	static void until(BooleanSupplier done) {
		// A 15 s wall-clock budget for the whole wait.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling moves the main looper's clock 20 ms, and the sleep gives other threads 20 ms
			// of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Until no task shows its loading dialog. */
	static void settle() {
		// Only the latest dialog is checked, so a loading dialog replaced by another dialog also
		// ends the wait.
		until(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** Starts the screen that the app asked for last, as Android would; returns it with its intent as tag. */
	static <T extends Activity> T next(Class<T> cls) {
		// The intent is taken off the queue, so each started screen can be taken once; with none
		// left this is null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, Ui.declared(intent)).setup().get();
		settle();
		return screen;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity caller, Activity finished) {
		// A result is only passed on from a screen that has called finish().
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	/** The message of the dialog on screen. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.dialog_body)).getText().toString();
	}

	/** Presses the dialog's OK. */
	static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		settle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
