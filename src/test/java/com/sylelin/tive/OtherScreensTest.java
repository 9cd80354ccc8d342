/*
 * Robolectric tests for screens that are started straight from their intents. Each test drives its
 * screen with clicks, typed searches and looper time, then checks views, background drawables,
 * result codes and whether the activity is finishing. The helpers screen, text and resId shorten
 * building an activity, reading a TextView and finding which drawable resource a background came
 * from. picker builds the channel-2 device picker and passes it to rows with a row count.
 */
package com.sylelin.tive;

import static com.sylelin.tive.activity.devicelist.Screens.camera;
import static com.sylelin.tive.activity.devicelist.Screens.rows;
import static com.sylelin.tive.activity.devicelist.Screens.type;
import static com.sylelin.tive.activity.intro.Ui.declared;
import static com.sylelin.tive.activity.intro.Ui.open;
import static com.sylelin.tive.activity.intro.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.device.RemoteReplayActivityTest;
import com.sylelin.tive.activity.intro.AboutActivity;
import com.sylelin.tive.activity.intro.SetupActivity;
import com.sylelin.tive.view.CameraSettingView;
import com.sylelin.tive.view.ZYMDVRTableCell;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that only their manifest entries start (and the settings view that leads to storage). */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * Robolectric's setup() takes the activity through create, start, resume and visible before it
	 * is returned.
	 */
	static <T extends Activity> T screen(Class<T> c) {
		return Robolectric.buildActivity(c, declared(new Intent(RuntimeEnvironment.getApplication(), c))).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the drawable resource a view's background was made from; the tests use it to tell
	 * checked or chosen states from the others.
	 */
	static int resId(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void cameraSettingTogglesThreeGOpensAlarmAndStorageWhoseBackCloses() throws Exception {
		// A bare Activity hosts the CameraSettingView, built from an empty attribute set, so the
		// view is tested without its usual screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CameraSettingView setting = new CameraSettingView(host, Robolectric.buildAttributeSet().build());
		host.setContentView(setting);
		View threeG = setting.findViewById(R.id.advanced_check_3g);
		threeG.performClick();
		assertTrue(setting.isChecked(threeG));
		// After one click the 3G option is checked and its background is the check drawable.
		assertEquals(R.drawable.check, resId(threeG));
		setting.findViewById(R.id.advanced_selector_alarm).performClick();
		// The alarm selector starts AboutActivity; the test sees this as the host's next started
		// activity.
		assertEquals(AboutActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		StorageActivity storage = open(host, R.id.advanced_selector_storage);
		assertEquals(storage.getString(R.string.storage_title), text(storage, R.id.navi_text_title));
		// The right navigation button leaves the storage screen open; only the left one finishes
		// it.
		storage.findViewById(R.id.navi_button_right).performClick();
		assertFalse(storage.isFinishing());
		storage.findViewById(R.id.navi_button_left).performClick();
		assertTrue(storage.isFinishing());
	}

	/** The device picker for channel 2 once it lists its count cameras. */
	static SelectDeviceActivity picker(int count) throws Exception {
		// The channel key goes in as 2 and must come back unchanged in the result.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class).putExtra("channelKey", 2);
		SelectDeviceActivity a = Robolectric.buildActivity(SelectDeviceActivity.class, in).setup().get();
		rows(a, R.id.select_camera_list, count);
		return a;
	}

	@Test
	public void selectDeviceReturnsThePickedCameraForTheChannel() throws Exception {
		String index = RemoteReplayActivityTest.camera("8001", "admin");
		camera("Yard", "8002");
		SelectDeviceActivity a = picker(2);
		ListView list = (ListView) a.findViewById(R.id.select_camera_list);
		// Row 1 is clicked first. Yet the assertions expect the name and index of the camera made
		// first, so the answer follows the filtered list, not this click.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// a search that leaves one row: its camera is the one chosen
		type(a.getWindow().getDecorView(), R.id.functionbar_edit_search, "Cam");
		a.findViewById(R.id.navi_button_right).performClick();
		// A pick answers with result code 3, carrying channelKey, _index and _name. The empty
		// search below answers 5.
		assertEquals(3, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(2, r.getIntExtra("channelKey", -1));
		assertEquals(Integer.parseInt(index), r.getIntExtra("_index", -1));
		assertEquals("Cam", r.getStringExtra("_name"));
		assertTrue(a.isFinishing());

		// a search that leaves none: OK answers "nothing chosen"
		SelectDeviceActivity none = picker(2);
		type(none.getWindow().getDecorView(), R.id.functionbar_edit_search, "Door");
		none.findViewById(R.id.navi_button_right).performClick();
		assertEquals(5, shadowOf(none).getResultCode());
		assertTrue(none.isFinishing());
	}

	@Test
	public void testScreenLaysOutTwentyFourNumberedCellsFourByRow() throws Exception {
		TestActivity a = screen(TestActivity.class);
		TableLayout table = (TableLayout) a.findViewById(R.id.tive_table_layout);
		// Waits until all six rows are present. 24 cells at four per row fill six rows.
		until(() -> table.getChildCount() == 6);
		TableRow last = (TableRow) table.getChildAt(5);
		assertEquals(4, last.getChildCount());
		// The last cell of the last row shows "23", so the cells are numbered from 0.
		assertEquals("23", ((TextView) ((ViewGroup) last.getChildAt(3)).getChildAt(1)).getText());
	}

	@Test
	public void testTabHostsSetupAndAboutAndMarksTheChosenTab() {
		TestTabActivity a = screen(TestTabActivity.class);
		TabHost tabs = (TabHost) a.findViewById(R.id.tab_main);
		// The first tab shows SetupActivity, and clicking the second tab shows AboutActivity.
		assertTrue(a.getCurrentActivity() instanceof SetupActivity);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(a.getCurrentActivity() instanceof AboutActivity);
		// The chosen tab has the list_tap_1 background and the other tab has selector_list_1.
		assertEquals(R.drawable.selector_list_1, resId(tabs.getTabWidget().getChildTabViewAt(0)));
		assertEquals(R.drawable.list_tap_1, resId(tabs.getTabWidget().getChildTabViewAt(1)));
	}

	@Test
	public void tabletSlidesThePanelOutAndBack() {
		ZYMTabletActivity a = screen(ZYMTabletActivity.class);
		TextView slide = (TextView) a.findViewById(R.id.z_ym_tablet_button3);
		View right = a.findViewById(R.id.z_ym_tablet_linearLayout3);
		slide.performClick();
		// Runs the main looper for 500 ms so the slide can end before the label and visibility are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("R", slide.getText());
		assertEquals(View.GONE, right.getVisibility());
		// The second button brings the panel back and switches the label from "R" to "L".
		a.findViewById(R.id.z_ym_tablet_button4).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("L", slide.getText());
	}

	@Test
	public void dvrViewFillsTheScreenWithFourByFourCells() {
		ZYMDVRView a = screen(ZYMDVRView.class);
		TableLayout table = (TableLayout) a.findViewById(R.id.recorder_view_table);
		assertEquals(4, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(3);
		assertEquals(4, row.getChildCount());
		ZYMDVRTableCell cell = (ZYMDVRTableCell) row.getChildAt(3);
		int width = a.getWindowManager().getDefaultDisplay().getWidth();
		// Each cell's viewer is a quarter of the display width wide. The last row's positive
		// height shows that all four rows fit on the screen.
		assertEquals(width / 4, cell.findViewById(R.id.recorder_view_table_cell_viewer).getLayoutParams().width);
		assertTrue("the last row is shown", row.getHeight() > 0);
	}

	@Test
	public void snapshotBarTestInitsAddsImagesInTurnAndHides() {
		ZYMLiveViewerActivity a = screen(ZYMLiveViewerActivity.class);
		// A button2 click before button1 adds nothing; the gallery view does not exist yet.
		a.findViewById(R.id.button2).performClick();
		assertEquals(null, a.findViewById(R.id.snapshot_bar_gallery));
		a.findViewById(R.id.button1).performClick();
		for (int i = 0; i < 4; i++)
			a.findViewById(R.id.button2).performClick();
		Gallery gallery = (Gallery) a.findViewById(R.id.snapshot_bar_gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		// After four additions, item 0 is the same object as item 3 but not as item 1.
		assertTrue(gallery.getAdapter().getItem(0) == gallery.getAdapter().getItem(3));
		assertFalse(gallery.getAdapter().getItem(0) == gallery.getAdapter().getItem(1));
		// button3 hides the snapshot bar and a second click shows it again.
		a.findViewById(R.id.button3).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.snapshot_bar_layout).getVisibility());
		a.findViewById(R.id.button3).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.snapshot_bar_layout).getVisibility());
	}

	@Test
	public void remoteSetupMenuShowsItsTitleAndBackCloses() {
		ZYMRemoteSetupActivity a = screen(ZYMRemoteSetupActivity.class);
		assertEquals(a.getString(R.string.remote_setup_title), text(a, R.id.navi_text_title));
		// This menu hides the right navigation button.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.navi_button_right).getVisibility());
		a.findViewById(R.id.navi_button_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void remoteSetupStreamTabsShowAsManyRowsAsTheirNumber() {
		ZYMRemoteSetupStreamActivity a = screen(ZYMRemoteSetupStreamActivity.class);
		TabHost tabs = (TabHost) a.findViewById(R.id.tab_main);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Visits tabs 0 and 2; tab t lists t + 1 rows, so 1 row and then 3.
		for (int tab : new int[] { 0, 2 }) {
			tabs.getTabWidget().getChildTabViewAt(tab).performClick();
			Activity tap = a.getCurrentActivity();
			assertTrue(tap instanceof ZYMRemoteSetupStreamTapActivity);
			ViewGroup rows = (ViewGroup) tap.findViewById(R.id.z_ym_remote_setup_stream_tap_layout_list_view_linearlayout);
			assertEquals(tab + 1, rows.getChildCount());
		}
		// After the visit to tab 2, that tab has the chosen background and tab 0 has the plain
		// one.
		assertEquals(R.drawable.list_tap_1, resId(tabs.getTabWidget().getChildTabViewAt(2)));
		assertEquals(R.drawable.selector_list_1, resId(tabs.getTabWidget().getChildTabViewAt(0)));
		a.findViewById(R.id.navi_button_left).performClick();
		assertTrue(a.isFinishing());
	}
}
