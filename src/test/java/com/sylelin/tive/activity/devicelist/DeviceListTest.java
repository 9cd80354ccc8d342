/*
 * Covers the Local tab of the device list over devices written straight to the database by
 * Screens: search, the type filter, reordering by long-press and drop with OK or Cancel, deleting
 * from the quick action, and the Add button across tab switches. Screens.list starts the app and
 * waits for a row count. Screens.rows is reused after every change because the list reloads
 * asynchronously. setUp clears the static thumbnail cache first, so thumb() only sees thumbnails
 * saved in the current test.
 */
package com.sylelin.tive.activity.devicelist;

import static com.sylelin.tive.activity.devicelist.Screens.camera;
import static com.sylelin.tive.activity.devicelist.Screens.forgetThumbs;
import static com.sylelin.tive.activity.devicelist.Screens.list;
import static com.sylelin.tive.activity.devicelist.Screens.name;
import static com.sylelin.tive.activity.devicelist.Screens.pick;
import static com.sylelin.tive.activity.devicelist.Screens.quick;
import static com.sylelin.tive.activity.devicelist.Screens.recorder;
import static com.sylelin.tive.activity.devicelist.Screens.rows;
import static com.sylelin.tive.activity.devicelist.Screens.settle;
import static com.sylelin.tive.activity.devicelist.Screens.text;
import static com.sylelin.tive.activity.devicelist.Screens.thumb;
import static com.sylelin.tive.activity.devicelist.Screens.type;
import static com.sylelin.tive.activity.intro.Ui.until;
import static com.sylelin.tive.activity.intro.Ui.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device list (Local tab of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The thumbnail cache is static, so without this reset a thumbnail from an earlier test
		// would still be in memory.
		forgetThumbs();
	}

	/**
	 * Two cameras and a recorder; the tests expect Door to be listed first and the three in this
	 * order.
	 */
	private void store() {
		camera("Door", "8001");
		camera("Yard", "8002");
		recorder("Shop");
	}

	@Test
	public void listsSearchesFiltersAndKeepsADraggedOrder() throws Exception {
		store();
		MainLocalActivity local = list(3);
		ListView lv = rows(local, R.id.camera_list, 3);
		assertEquals("Door", name(lv, 0));
		// Screens.camera saved a thumbnail for each camera, so both camera rows must show a
		// bitmap.
		assertTrue(thumb(lv, 0) && thumb(lv, 1));

		type(local.getWindow().getDecorView(), R.id.functionbar_edit_search, "Yard");
		rows(local, R.id.camera_list, 1);
		assertEquals("Yard", name(lv, 0));
		// The keyword is cleared before filtering. Filter entry 3 leaves only the recorder Shop,
		// and entry 0 brings back all three.
		local.findViewById(R.id.functionbar_btn_delete_keyword).performClick();
		pick(local.findViewById(R.id.functionbar_btn_filter), 3);
		rows(local, R.id.camera_list, 1);
		assertEquals("Shop", name(lv, 0));
		pick(local.findViewById(R.id.functionbar_btn_filter), 0);
		rows(local, R.id.camera_list, 3);

		// long-press Door and drop it below the last row, then OK
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		until(() -> lv.getChildCount() == 2);
		long t = SystemClock.uptimeMillis();
		// An ACTION_UP two pixels above the list's bottom drops the row below the last one. OK
		// then commits the order, and settle() waits for the loading dialog to close.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, lv.getHeight() - 2, 0));
		local.findViewById(R.id.main_list_edit_button_ok).performClick();
		settle();
		assertEquals("Door", name(lv, 2));

		// long-press and drop, a keyword typed, then Cancel: every row shows its own name
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		until(() -> lv.getChildCount() == 2);
		t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, lv.getHeight() - 2, 0));
		// A keyword is typed while the drag is pending, narrowing the list to one row before
		// Cancel.
		type(local.getWindow().getDecorView(), R.id.functionbar_edit_search, "Yard");
		rows(local, R.id.camera_list, 1);
		local.findViewById(R.id.main_list_edit_button_cancel).performClick();
		until(() -> lv.getChildCount() == 3);
		// Each visible child must show the name of the adapter item at its position, offset by the
		// first visible position.
		for (int i = 0; i < 3; i++)
			assertEquals(((TiveData) lv.getAdapter().getItem(lv.getFirstVisiblePosition() + i)).get("_name"), text(lv.getChildAt(i), R.id.main_list_txt_name));
		local.findViewById(R.id.functionbar_btn_delete_keyword).performClick();

		// A fresh start reads the stored order: only the drag confirmed with OK is kept, giving
		// Yard, Shop, Door.
		ListView again = rows(list(3), R.id.camera_list, 3);
		assertEquals("Yard", name(again, 0));
		assertEquals("Shop", name(again, 1));
		assertEquals("Door", name(again, 2));
	}

	/** The quick action that is showing: is Remote setup (tag 6) on it? */
	private static boolean setup() {
		// The newest window root is the popup that is showing, and tag 6 marks its Remote setup
		// item.
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		return roots.get(roots.size() - 1).findViewWithTag(Integer.valueOf(6)) != null;
	}

	@Test
	public void deleteUnderAFilterRemovesTheChosenRow() throws Exception {
		store();
		// A third camera, so the keyword "Door" matches two rows.
		camera("Door 2", "8003");
		MainLocalActivity local = list(4);
		type(local.getWindow().getDecorView(), R.id.functionbar_edit_search, "Door");
		ListView lv = rows(local, R.id.camera_list, 2);
		lv.getChildAt(1).findViewById(R.id.main_list_img_thumb).performClick();
		assertTrue("no Remote setup for a camera", setup());
		// Tag 3 is the delete item; the test confirms the delete dialog before the row goes.
		quick(3);
		yes(app.getString(R.string.dialog_message_ask_delete));
		// The test waits for the count to change, then for the loading dialog to close, before
		// reading the rows.
		until(() -> lv.getAdapter().getCount() != 2);
		settle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Door", name(lv, 0));

		// a recorder gets no Remote setup, which opens cameras only
		local.findViewById(R.id.functionbar_btn_delete_keyword).performClick();
		pick(local.findViewById(R.id.functionbar_btn_filter), 3);
		rows(local, R.id.camera_list, 1).getChildAt(0).findViewById(R.id.main_list_img_thumb).performClick();
		assertFalse("Remote setup offered to a recorder", setup());
		quick(3);
		yes(app.getString(R.string.dialog_message_ask_delete));
		rows(local, R.id.camera_list, 0);
		settle();
		// After both deletions, types 0 and 1 each hold the two remaining cameras, and type 3
		// returns null rather than an empty set.
		assertEquals(2, DatabaseHandler.getInstance().selectObjectList(app, 0).getDataCount());
		assertNull(DatabaseHandler.getInstance().selectObjectList(app, 3));
		assertEquals(2, DatabaseHandler.getInstance().selectObjectList(app, 1).getDataCount());
	}

	@Test
	public void addStaysAfterVisitingTheP2PTab() throws Exception {
		// list(0) waits for the empty-list text instead of rows.
		MainLocalActivity local = list(0);
		MainActivity main = (MainActivity) local.getParent();
		TabHost tabs = (TabHost) main.findViewById(R.id.tab_main);
		View add = main.findViewById(R.id.navi_button_right);
		// Visiting tab 1 hides Add. Back on tab 0 it must be visible at once, with no looper run
		// between the switch and the assertion.
		tabs.setCurrentTab(1);
		until(() -> add.getVisibility() != View.VISIBLE);
		tabs.setCurrentTab(0);
		assertEquals(View.VISIBLE, add.getVisibility());
	}
}
