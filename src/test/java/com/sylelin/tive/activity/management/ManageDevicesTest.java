/*
 * Drives the device management screens through whole user flows: adding a camera, a recorder or a
 * layout on ManageActivity's tabs, filling a camera form from discovery, and editing existing
 * rows. A flow types into a form and presses the navigation bar's right button. It then waits for
 * the form to finish and hands the result back to the list that started it. Each flow then checks
 * both the list rows and the DatabaseHandler tables. Waiting for background work goes through
 * until, and the shared device set in stub.device.Sim is what the function checks and discovery
 * reach. In every test, the number passed to list matches the rows stored before that list is
 * opened.
 */
package com.sylelin.tive.activity.management;

import static com.sylelin.tive.activity.devicelist.Screens.add;
import static com.sylelin.tive.activity.devicelist.Screens.back;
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
import static com.sylelin.tive.activity.intro.Ui.declared;
import static com.sylelin.tive.activity.intro.Ui.start;
import static com.sylelin.tive.activity.intro.Ui.until;
import static com.sylelin.tive.activity.intro.Ui.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.devicelist.MainLocalActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.device.Sim;

/** Add a camera, discovery, add a recorder, add a layout, edit. */
@RunWith(RobolectricTestRunner.class)
public class ManageDevicesTest {

	/**
	 * Used for string resources and as the context of every DatabaseHandler call.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		forgetThumbs();
	}

	/**
	 * Resolves a string resource, so text assertions follow the app's own strings rather than
	 * copied literals.
	 */
	private String str(int id) {
		return app.getString(id);
	}

	/** Save on the navigation bar, then the list that started the form gets its result. */
	private void save(MainLocalActivity local, Intent started, Activity form) throws Exception {
		form.findViewById(R.id.navi_button_right).performClick();
		// Waiting for isFinishing makes sure the form has finished its save before its result is
		// passed back.
		until(form::isFinishing);
		// Hands the form's result to the list that started it, matched by the starting intent.
		back(local, started, form);
	}

	/** The list row's quick action Edit: the edit screen it starts. */
	private static <T extends Activity> T edit(MainLocalActivity local, ListView lv, int row) throws Exception {
		// Tapping the thumbnail opens the row's quick actions; entry 2 is the Edit action.
		lv.getChildAt(row).findViewById(R.id.main_list_img_thumb).performClick();
		quick(2);
		// The edit activity is built from the intent the list recorded.
		return start(shadowOf(local).getNextStartedActivity());
	}

	private static View advanced(ManageDeviceActivity cam) {
		// The selector switches the camera tab to its advanced page.
		cam.findViewById(R.id.device_basic_info_selector).performClick();
		// The parent of the info view is returned, so lookups reach the info fields, the option
		// fields and the check area on that page.
		return (View) cam.findViewById(R.id.manage_device_info_view).getParent();
	}

	@Test
	public void addCameraChecksItAndSavesIt() throws Exception {
		MainLocalActivity local = list(0);
		ManageActivity manage = add(local);
		Intent started = manage.getIntent();
		ManageDeviceActivity cam = (ManageDeviceActivity) manage.getCurrentActivity();
		View basic = cam.findViewById(R.id.manage_device_basic_info_view);
		type(basic, R.id.device_basic_info_edit_name, "Door");
		type(basic, R.id.device_basic_info_edit_url, "127.0.0.1");
		View func = cam.findViewById(R.id.manage_device_func_view);
		// The check runs in the background, so the result text is awaited before the result image
		// is read.
		func.findViewById(R.id.device_function_btn_check).performClick();
		until(() -> str(R.string.text_device_function_text_result_succeeded).equals(text(func, R.id.device_function_text_result)));
		assertNotNull(((ImageView) func.findViewById(R.id.device_function_image_result)).getDrawable());

		// the advanced page takes the name and URL over; without a user id the check fails
		View form = advanced(cam);
		assertEquals("Door", text(form, R.id.device_info_edit_name));
		// An empty user id makes the advanced page's check fail.
		type(form, R.id.device_option_edit_id, "");
		View check = form.findViewById(R.id.manage_device_function_view);
		check.findViewById(R.id.device_function_btn_check).performClick();
		until(() -> str(R.string.text_device_function_text_result_failed).equals(text(check, R.id.device_function_text_result)));

		// The id is restored before saving, so the stored row carries "admin", as asserted below.
		type(form, R.id.device_option_edit_id, "admin");
		save(local, started, manage);
		ListView lv = rows(local, R.id.camera_list, 1);
		assertEquals("Door", name(lv, 0));
		// The new row is expected to show a thumbnail.
		assertTrue(thumb(lv, 0));
		assertEquals("admin", DatabaseHandler.getInstance().selectDeviceList(app).getData(0).get("_userid"));
	}

	@Test
	public void addCameraAfterRotationSavesIt() throws Exception {
		MainLocalActivity local = list(0);
		// The add button sits on the navigation bar of the list's parent screen, not on the list
		// itself.
		local.getParent().findViewById(R.id.navi_button_right).performClick();
		Intent started = declared(shadowOf(local).getNextStartedActivity());
		// a rotation as Android 3 to 8 makes it: the tab's activity saves its state, fragments included, at its pause
		Bundle state = new Bundle();
		// This first instance only fills the bundle; it is destroyed before a second one is built
		// from the same intent.
		Robolectric.buildActivity(ManageActivity.class, started).setup().saveInstanceState(state).pause().stop().destroy();
		// setup(state) hands the saved bundle to the new instance, so the form comes back through
		// its restore path.
		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, started).setup(state).get();
		ManageDeviceActivity cam = (ManageDeviceActivity) manage.getCurrentActivity();
		View basic = cam.findViewById(R.id.manage_device_basic_info_view);
		type(basic, R.id.device_basic_info_edit_name, "Door");
		type(basic, R.id.device_basic_info_edit_url, "127.0.0.1");
		// After the restore, the advanced page must still take over the name typed on the basic
		// page.
		assertEquals("Door", text(advanced(cam), R.id.device_info_edit_name));
		save(local, started, manage);
		assertEquals("Door", name(rows(local, R.id.camera_list, 1), 0));
	}

	@Test
	public void discoveryFillsTheCameraForm() throws Exception {
		MainLocalActivity local = list(0);
		ManageActivity manage = add(local);
		ManageDeviceActivity cam = (ManageDeviceActivity) manage.getCurrentActivity();
		View form = advanced(cam);
		form.findViewById(R.id.device_option_btn_discovery).performClick();
		// The discovery button starts DiscoveryActivity from the camera tab, and that intent is
		// later used to route the result back.
		Intent search = shadowOf(cam).getNextStartedActivity();
		ActivityController<DiscoveryActivity> c = Robolectric.buildActivity(DiscoveryActivity.class, declared(search)).setup();
		DiscoveryActivity discovery = c.get();
		// Three cameras are expected from the shared simulated device list.
		ListView found = rows(discovery, R.id.list_local_camera, 3);
		// Chooses the third camera, at row 2.
		found.performItemClick(found.getAdapter().getView(2, null, found), 2, 2);
		// Home and back, then Refresh: a new search finds that the chosen camera 3 went away
		Sim.Device gone = Sim.DEVICES.remove(2);
		try {
			// Pause, stop, restart and resume act out the screen leaving and coming back.
			c.pause().stop().restart().resume();
			// back on the screen the search starts again and its refresh (every 5 s) lists 2 without Refresh
			until(() -> found.getAdapter().getCount() == 2);
			discovery.findViewById(R.id.discovery_btn_refresh).performClick();
			// After Refresh and settle the list must still hold 2 rows, not grow back to 3.
			settle();
			assertEquals(2, found.getAdapter().getCount());
		} finally {
			Sim.DEVICES.add(2, gone);
		}
		// OK then takes the first row, as at load
		discovery.findViewById(R.id.navi_button_right).performClick();
		// Discovery is torn down before its result is passed back to the camera tab.
		c.pause().stop().destroy();
		back(cam, search, discovery);

		// The first simulated camera's name, address and port fill the advanced form.
		assertEquals("Sim Camera 1", text(form, R.id.device_info_edit_name));
		assertEquals("127.0.0.1", text(form, R.id.device_info_edit_url));
		assertEquals("8001", text(form, R.id.device_info_edit_port));
		save(local, manage.getIntent(), manage);
		assertEquals("Sim Camera 1", name(rows(local, R.id.camera_list, 1), 0));
	}

	@Test
	public void addRecorderFromItsLists() throws Exception {
		MainLocalActivity local = list(0);
		ManageActivity manage = add(local);
		((TabHost) manage.findViewById(R.id.tab_main)).setCurrentTab(2);
		Activity rec = manage.getCurrentActivity();
		// the first model type, a recorder (5), shows the address type and stream rows
		assertEquals(View.VISIBLE, rec.findViewById(R.id.recorder_info_node_addresstype).getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.recorder_info_node_stream).getVisibility());
		// Picking model entry 1 shows device_model[8], and the saved row stores "8" in _model
		// below, so the chooser's position differs from the stored model value.
		pick(rec.findViewById(R.id.recorder_info_btn_model), 1);
		assertEquals(app.getResources().getStringArray(R.array.device_model)[8], text(rec.getWindow().getDecorView(), R.id.recorder_info_text_model));
		View form = rec.getWindow().getDecorView();
		type(form, R.id.recorder_info_edit_name, "Shop");
		type(form, R.id.recorder_info_edit_url, "127.0.0.1");
		type(form, R.id.recorder_info_edit_port, "9004");
		type(form, R.id.recorder_option_edit_pw, "shop-secret");
		rec.findViewById(R.id.device_function_btn_check).performClick();
		until(() -> str(R.string.text_device_function_text_result_succeeded).equals(text(form, R.id.device_function_text_result)));

		save(local, manage.getIntent(), manage);
		assertEquals("Shop", name(rows(local, R.id.camera_list, 1), 0));
		TiveData saved = DatabaseHandler.getInstance().selectDVRList(app).getData(0);
		assertEquals("8", saved.get("_model"));
		// The picked model gives a recorder with 4 channels.
		assertEquals("4", saved.get("_max_channel"));
		assertEquals("shop-secret", saved.get("_userpw"));
		// Every captured log message is scanned, so the typed password may appear in none of them.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse("password logged: " + item.msg, item.msg.contains("shop-secret"));
	}

	/** Taps the first channel row of the layout form and picks these rows of the 2 cameras in the picker. */
	private static Intent choose(Activity layout, int... picks) throws Exception {
		// Tapping the layout area starts the multi-device picker.
		layout.findViewById(R.id.multiview_layout).performClick();
		Intent choose = shadowOf(layout).getNextStartedActivity();
		MultipleSelectDeviceActivity select = start(choose);
		// Two cameras are expected in the picker.
		ListView cams = rows(select, R.id.select_camera_list, 2);
		// Taps each given row index in turn.
		for (int i : picks) cams.performItemClick(cams.getAdapter().getView(i, null, cams), i, i);
		select.findViewById(R.id.navi_button_right).performClick();
		back(layout, choose, select);
		// The starting intent is returned so the caller can read its extras, such as
		// maxSelectChannelKey.
		return choose;
	}

	/** Add, layout tab: both cameras on a 2-channel layout (the rows show their names), then the type at typeIndex; the saved layout's index. */
	private String addLayout(MainLocalActivity local, String name, int typeIndex) throws Exception {
		ManageActivity manage = add(local);
		((TabHost) manage.findViewById(R.id.tab_main)).setCurrentTab(1);
		Activity layout = manage.getCurrentActivity();
		type(layout.getWindow().getDecorView(), R.id.manage_layout_edit_name, name);
		// Type entry 1 is set before choosing, so the picker allows 2 channels.
		pick(layout.findViewById(R.id.manage_layout_btn_type), 1);
		assertEquals(2, choose(layout, 0, 1).getIntExtra("maxSelectChannelKey", 0));
		ViewGroup rows = (ViewGroup) layout.findViewById(R.id.multiview_list_root);
		assertEquals("Floor 1: Door", text(rows.getChildAt(1), R.id.multiview_text_device_name));
		assertEquals("Yard", text(rows.getChildAt(2), R.id.multiview_text_device_name));
		// The final type is set only after both cameras are placed.
		pick(layout.findViewById(R.id.manage_layout_btn_type), typeIndex);

		save(local, manage.getIntent(), manage);
		TiveDataSet layouts = DatabaseHandler.getInstance().selectObjectList(app, 2);
		// The last row of the returned set is taken as the layout just saved, and its _type_index
		// is what the group lookups use.
		return layouts.getData(layouts.getDataCount() - 1).get("_type_index");
	}

	@Test
	public void addLayoutOfBothCameras() throws Exception {
		camera("Floor 1: Door", "8001");
		camera("Yard", "8002");
		MainLocalActivity local = list(2);
		// Type 1 keeps both channels, so the group holds 2 cameras.
		String index = addLayout(local, "Both", 1);
		ListView lv = rows(local, R.id.camera_list, 3);
		assertEquals("Both", name(lv, 2));
		assertTrue(thumb(lv, 2));
		assertEquals(2, DatabaseHandler.getInstance().selectDeviceGroup(app, index).getDataCount());

		// made 1 Channel before saving: the camera of channel 2 is not saved
		index = addLayout(local, "One", 0);
		// The list now holds 4 rows: two cameras and two layouts.
		rows(local, R.id.camera_list, 4);
		assertEquals(1, DatabaseHandler.getInstance().selectDeviceGroup(app, index).getDataCount());
	}

	@Test
	public void editShowsTheSavedValuesAndSavesAChange() throws Exception {
		camera("Door", "8001");
		MainLocalActivity local = list(1);
		ListView lv = rows(local, R.id.camera_list, 1);
		ModifyDeviceActivity edit = edit(local, lv, 0);
		View form = edit.getWindow().getDecorView();
		// The edit form fills asynchronously, so the name is awaited before the other fields are
		// read.
		until(() -> "Door".equals(text(form, R.id.device_info_edit_name)));
		assertEquals("8001", text(form, R.id.device_info_edit_port));
		assertEquals("admin", text(form, R.id.device_option_edit_id));
		assertEquals(app.getResources().getStringArray(R.array.device_model)[1], text(form, R.id.device_info_text_model));

		// an empty name is refused and the screen stays with the user's edits
		type(form, R.id.device_info_edit_name, "");
		type(form, R.id.device_info_edit_port, "8002");
		form.findViewById(R.id.navi_button_right).performClick();
		// Confirms the dialog that shows this message.
		yes(str(R.string.dialog_message_empty_name));
		assertFalse(edit.isFinishing());
		// The edited port survives the refused save.
		assertEquals("8002", text(form, R.id.device_info_edit_port));

		type(form, R.id.device_info_edit_name, "Front door");
		save(local, edit.getIntent(), edit);
		// The list row updates asynchronously after the save.
		until(() -> "Front door".equals(name(lv, 0)));
		TiveDataSet cams = DatabaseHandler.getInstance().selectDeviceList(app);
		assertEquals("Front door", cams.getData(0).get("_name"));
		assertEquals("8002", cams.getData(0).get("_port"));
	}

	@Test
	public void editOfARecorderAndOfALayoutShowsTheSavedValuesAndSavesAChange() throws Exception {
		camera("Floor 1: Door", "8001");
		camera("Yard", "8002");
		recorder("Shop");
		TiveData both = new TiveData(), group = new TiveData();
		both.set("_name", "Both");
		// A layout row is stored directly: type 1 with 2 channels.
		both.set("_type", 1);
		both.set("_channels", 2);
		TiveDataSet cams = DatabaseHandler.getInstance().selectDeviceList(app);
		// Group keys are channel positions "0" and "1", and their values are the camera indexes.
		group.set("0", cams.getData(0).get("_index"));
		group.set("1", cams.getData(1).get("_index"));
		assertTrue(DatabaseHandler.getInstance().insertLayoutInfo(app, both, group));
		// Four rows: two cameras, the recorder at row 2 and the layout at row 3.
		MainLocalActivity local = list(4);
		ListView lv = rows(local, R.id.camera_list, 4);

		ModifyRecorderActivity rec = edit(local, lv, 2);
		View form = rec.getWindow().getDecorView();
		until(() -> "Shop".equals(text(form, R.id.recorder_info_edit_name)));
		// The recorder helper stores port 9004, which the duplicate below relies on.
		assertEquals("9004", text(form, R.id.recorder_info_edit_port));
		assertEquals(View.VISIBLE, form.findViewById(R.id.recorder_info_node_addresstype).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.recorder_info_node_stream).getVisibility());
		type(form, R.id.recorder_info_edit_name, "Back shop");
		type(form, R.id.recorder_info_edit_port, "9005");
		save(local, rec.getIntent(), rec);
		until(() -> "Back shop".equals(name(lv, 2)));
		assertEquals("9005", DatabaseHandler.getInstance().selectDVRList(app).getData(0).get("_port"));

		// another recorder at 9004: moving Back shop there is refused and the form stays open
		recorder("Shop");
		ModifyRecorderActivity again = edit(local, lv, 2);
		View form2 = again.getWindow().getDecorView();
		until(() -> "9005".equals(text(form2, R.id.recorder_info_edit_port)));
		type(form2, R.id.recorder_info_edit_port, "9004");
		form2.findViewById(R.id.navi_button_right).performClick();
		yes("Recorder data update failed.");
		assertFalse(again.isFinishing());
		// The stored port stays 9005 after the refused move.
		assertEquals("9005", DatabaseHandler.getInstance().selectDVRList(app).getData(0).get("_port"));

		// made 1 Channel: Yard, on the channel it no longer has, is not saved
		ModifyLayoutActivity layout = edit(local, lv, 3);
		View info = layout.getWindow().getDecorView();
		until(() -> "Both".equals(text(info, R.id.manage_layout_edit_name)));
		// The saved _type 1 shows as multiview_list entry 1.
		assertEquals(app.getResources().getStringArray(R.array.multiview_list)[1], text(info, R.id.manage_layout_text_type));
		assertEquals("Floor 1: Door", text(info, R.id.multiview_text_device_name));
		// Re-picking with only row 1 puts Yard on the first channel; the next call restores Door.
		choose(layout, 1);
		assertEquals("Yard", text(info, R.id.multiview_text_device_name));
		choose(layout, 0);
		assertEquals("Floor 1: Door", text(info, R.id.multiview_text_device_name));
		type(info, R.id.manage_layout_edit_name, "Front");
		// Type entry 0 leaves one channel, so only the first channel's camera is saved.
		pick(layout.findViewById(R.id.manage_layout_btn_type), 0);
		save(local, layout.getIntent(), layout);
		until(() -> "Front".equals(name(lv, 3)));
		String index = DatabaseHandler.getInstance().selectObjectList(app, 2).getData(0).get("_type_index");
		assertEquals("Front", DatabaseHandler.getInstance().selectLayoutInfo(app, index).get("_name"));
		// Only the camera on the remaining channel stays in the group.
		assertEquals(1, DatabaseHandler.getInstance().selectDeviceGroup(app, index).getDataCount());
	}
}
