package com.sylelin.tive;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: does the host's part of starting the program, as Android would. It starts the
 * manifest's launcher activity (create, start, resume, visible, window focus), lets the main
 * looper run past the intro's loading time, prints the texts that the window shows and writes
 * what it shows to target/screen.png. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first MAIN/LAUNCHER activity of this package, the one a home screen would start.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// setup runs create, start and resume and makes the activity visible; focus is given next.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
		controller.windowFocusChanged(true);
		// Three seconds of Robolectric's clock, not real time, to pass the intro's delayed work.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

		// The decor view holds the whole window, including the title area.
		View root = controller.get().getWindow().getDecorView();
		System.out.println("[screen] " + cls.getName());
		print(root);
		// Native graphics mode makes draw produce real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		// Creates target if it is missing, so the write does not fail.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] written to " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// A hidden view is skipped with all its children, so only shown text is printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("[screen] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
