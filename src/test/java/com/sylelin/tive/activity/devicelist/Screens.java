package com.sylelin.tive.activity.devicelist;

import static com.sylelin.tive.activity.intro.Ui.launch;
import static com.sylelin.tive.activity.intro.Ui.open;
import static com.sylelin.tive.activity.intro.Ui.start;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.util.ImageFileCache;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The device list and the add/edit screens as a user drives them. */
public final class Screens {

	/** Start, then the Local tab of the device list once it has loaded count rows. */
	public static MainLocalActivity list(int count) throws Exception {
		MainActivity main = open(launch(), R.id.intro_start);
		MainLocalActivity local = (MainLocalActivity) main.getCurrentActivity();
		// An empty list would never reach a row count, so it waits for the empty text instead.
		if (count > 0) rows(local, R.id.camera_list, count);
		else until(() -> local.findViewById(R.id.list_empty_text).getVisibility() == View.VISIBLE);
		return local;
	}

	/** Until no task shows its loading dialog. */
	public static void settle() throws InterruptedException {
		// This only returns once the latest dialog is no longer a showing LoadingDialog.
		until(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** A fresh start of the app: no thumbnail that an earlier test cached stays in memory (or in its cache dir). */
	public static void forgetThumbs() {
		ImageFileCache.bitmapCache = null;
		// Both the static bitmap cache and the singleton are cleared, so the next use builds a new
		// cache.
		ReflectionHelpers.setStaticField(ImageFileCache.class, "instance", null);
	}

	public static ListView rows(Activity a, int id, int count) throws InterruptedException {
		ListView lv = (ListView) a.findViewById(id);
		// The adapter is null until the screen has loaded, so it is checked first.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	/** The Add button of the navigation bar: the camera, layout and recorder tabs. */
	public static ManageActivity add(MainLocalActivity local) throws Exception {
		local.getParent().findViewById(R.id.navi_button_right).performClick();
		// Robolectric only records the started intent; the test starts the activity itself.
		return start(shadowOf(local).getNextStartedActivity());
	}

	/** Hands the result of a finished screen back to the screen that started it, as Android does. */
	public static void back(Activity from, Intent started, Activity finished) {
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static void type(View in, int id, String text) {
		((EditText) in.findViewById(id)).setText(text);
	}

	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** Picks the entry of the list dialog (TiveSpinner) that the view opens. */
	public static void pick(View opener, int position) {
		opener.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.dialog_spinner_list);
		// The row view is built fresh, so entries that are not laid out or visible can still be
		// picked; position is also passed as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Taps the item with this tag in the quick action that is showing. */
	public static void quick(int tag) {
		ArrayList<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		// The tag is compared with a boxed Integer, matching how the items are tagged.
		roots.get(roots.size() - 1).findViewWithTag(Integer.valueOf(tag)).performClick();
	}

	/** Name and thumbnail (null when none) of a row as the list shows it. */
	public static String name(ListView lv, int position) {
		// A fresh view from the adapter gives any position's name, not only the name of a row on
		// screen.
		return text(lv.getAdapter().getView(position, null, lv), R.id.main_list_txt_name);
	}

	public static boolean thumb(ListView lv, int position) {
		Drawable d = ((ImageView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.main_list_img_thumb)).getDrawable();
		// Any drawable that is not a bitmap, or has no bitmap, counts as no thumbnail.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
	}

	/** A camera at 127.0.0.1 stored as the camera form stores it, with the thumbnail its check gives. */
	public static TiveData camera(String name, String port) {
		TiveData d = new TiveData();
		String[] kv = { "_brand", "1", "_model_type", "1", "_model", "1", "_media", "1", "_name", name,
				"_url", "127.0.0.1", "_port", port, "_userid", "admin", "_userpw", "admin", "_fps", "30",
				"_channel", "0", "_video_path", "", "_image_path", "" };
		// Keys and values alternate in kv, so the array has an even length.
		for (int i = 0; i < kv.length; i += 2) d.set(kv[i], kv[i + 1]);
		DatabaseHandler.getInstance().insertDeviceInfo(RuntimeEnvironment.getApplication(), d);
		// The thumbnail is cached right after the insert, so the list can show it without a
		// network fetch.
		TiveThumbnailUtil.getInstance().SaveThumbBitmapCache(RuntimeEnvironment.getApplication(), d, TiveUtil.getSnapImage(d));
		return d;
	}

	/** A 4-channel recorder at 127.0.0.1:9004 stored as the recorder form stores it. */
	public static void recorder(String name) {
		TiveData r = new TiveData();
		String[] kv = { "_brand", "1", "_model_type", "5", "_model", "7", "_media", "2", "_address_type", "0",
				"_max_channel", "4", "_stream", "1", "_url", "127.0.0.1", "_port", "9004", "_name", name,
				"_userid", "admin", "_userpw", "admin", "_fps", "30" };
		for (int i = 0; i < kv.length; i += 2) r.set(kv[i], kv[i + 1]);
		// Unlike camera, this fails the test if the insert fails.
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(RuntimeEnvironment.getApplication(), r));
	}
}
