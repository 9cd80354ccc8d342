/*
 * Drives a camera's remote setup screen through Robolectric, against a camera that answers on a
 * local port. Each test builds the activity with the camera's value under "_index" and waits with
 * Ui.until, which runs the main looper until the views have loaded. The second test opens a
 * sub-screen with rows(), changes entries through the list dialogs that Screens.pick drives, saves
 * with save(), then reopens the sub-screen to check that the values came back. Each test uses its
 * own port and user.
 */
package com.sylelin.tive.activity.device.remotesetup;

import static com.sylelin.tive.activity.device.RemoteReplayActivityTest.camera;
import static com.sylelin.tive.activity.devicelist.Screens.pick;
import static com.sylelin.tive.activity.devicelist.Screens.text;
import static com.sylelin.tive.activity.intro.Ui.dialog;
import static com.sylelin.tive.activity.intro.Ui.open;
import static com.sylelin.tive.activity.intro.Ui.until;
import static com.sylelin.tive.activity.intro.Ui.yes;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.device.RemoteReplayActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A camera's remote setup: its info, restart, and its image, stream and audio settings. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSetupActivityTest {

	/**
	 * Looks the text up in the test application's resources, so assertions use the same text the
	 * screens show.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * setup() takes the activity through create, start and resume. The value that camera(port,
	 * user) returns tells the screen which camera to contact.
	 */
	private static Activity setup(String port, String user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteSetupActivity.class).putExtra("_index", camera(port, user));
		return Robolectric.buildActivity(RemoteSetupActivity.class, intent).setup().get();
	}

	/** Opens the sub-screen and returns its rows (after the list's head) once loaded. */
	private static ViewGroup rows(Activity setup, int selector, int list) throws Exception {
		Activity a = open(setup, selector);
		// The stream selector opens a host activity whose list lives in a child activity. The test
		// first waits for that child and its list, then reads the list there. Other selectors open
		// the list screen directly.
		if (a instanceof RemoteSetupStreamActivity) {
			final RemoteSetupStreamActivity streams = (RemoteSetupStreamActivity) a;
			until(() -> streams.getCurrentActivity() != null && streams.getCurrentActivity().findViewById(list) != null);
			a = streams.getCurrentActivity();
		}
		final Activity screen = a;
		// A child count above 1 means loaded rows sit after the list's head at index 0. Waiting
		// only for the view would return an empty list.
		until(() -> screen.findViewById(list) != null && ((ViewGroup) screen.findViewById(list)).getChildCount() > 1);
		return (ViewGroup) screen.findViewById(list);
	}

	/** Presses Save in the navigation bar of the screen and waits for the code's toast. */
	private static void save(ViewGroup rows) throws Exception {
		// The rows' context is the screen activity. When another activity hosts it, as the stream
		// screen's host does, Save sits in the parent's navigation bar, hence the getParent
		// fallback.
		Activity a = (Activity) rows.getContext();
		(a.getParent() != null ? a.getParent() : a).findViewById(R.id.navi_button_right).performClick();
		until(() -> string(R.string.toast_message_remote_setup_save_pass).equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the recorded toast makes the next save wait for its own success toast.
		// Otherwise the next save would match this one at once.
		ShadowToast.reset();
	}

	/**
	 * Index 0 is the list's head, so callers pass 1 and up for data rows.
	 */
	private static String row(ViewGroup rows, int i, int id) {
		return text(rows.getChildAt(i), id);
	}

	@Test
	public void setupShowsTheCameraInfoImageItemsAndRestartsItOnConfirm() throws Exception {
		final Activity setup = setup("8001", "admin");
		until(() -> setup.findViewById(R.id.remote_setup_device_info_model) != null);
		assertEquals("Sim Camera 1", text(setup.getWindow().getDecorView(), R.id.remote_setup_device_info_model));
		assertEquals("1.0.0", text(setup.getWindow().getDecorView(), R.id.remote_setup_device_info_firmware));
		assertEquals("00:1A:2B:00:00:01", text(setup.getWindow().getDecorView(), R.id.remote_setup_device_info_mac));
		assertEquals("127.0.0.1", text(setup.getWindow().getDecorView(), R.id.remote_setup_device_info_ipv4));

		ViewGroup image = rows(setup, R.id.remote_setup_selector_image, R.id.remote_setup_list_layout_1);
		// Five children are the head plus four combo rows, read as rows 1 to 4.
		assertEquals(5, image.getChildCount());
		String[] items = { "Brightness", "Contrast", "Saturation", "Sharpness" };
		for (int i = 0; i < 4; i++) {
			assertEquals(items[i], row(image, i + 1, R.id.remote_setup_item_combo_box_item));
			assertEquals("5", row(image, i + 1, R.id.remote_setup_item_combo_box_value));
		}

		// Restart asks for confirmation first; yes() waits for that dialog and presses its
		// positive button.
		setup.findViewById(R.id.remote_setup_btn_restart).performClick();
		yes(string(R.string.dialog_message_restart));
		// the camera restarts: its setup session is gone
		until(() -> {
			setup.findViewById(R.id.remote_setup_selector_image).performClick();
			return string(R.string.toast_message_invalid_remote_setup_appear).equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void savedImageStreamAndAudioSettingsShowWhenTheScreensReopen() throws Exception {
		final Activity setup = setup("8002", "admin");
		until(() -> setup.findViewById(R.id.remote_setup_selector_image) != null);

		ViewGroup image = rows(setup, R.id.remote_setup_selector_image, R.id.remote_setup_list_layout_1);
		// Row 1 is Brightness and row 4 is Sharpness. The read-back values "8" and "2" show that
		// the picked position equals the shown value here.
		pick(image.getChildAt(1).findViewById(R.id.remote_setup_item_combo_box_btn), 8);
		pick(image.getChildAt(4).findViewById(R.id.remote_setup_item_combo_box_btn), 2);
		save(image);
		image = rows(setup, R.id.remote_setup_selector_image, R.id.remote_setup_list_layout_1);
		assertEquals("8", row(image, 1, R.id.remote_setup_item_combo_box_value));
		// Contrast was not picked and keeps "5", so saving changed only the two picked rows.
		assertEquals("5", row(image, 2, R.id.remote_setup_item_combo_box_value));
		assertEquals("2", row(image, 4, R.id.remote_setup_item_combo_box_value));

		ViewGroup stream = rows(setup, R.id.remote_setup_selector_stream, R.id.layout_stream_setup_list_root);
		assertEquals("Codec H.264 Profile Main Resolution 1920x1080 Frame rate 30 ", streamRows(stream));
		// Rows 1, 3 and 4 are Codec, Resolution and Frame rate. Picks 2, 1 and 3 turn them into
		// MJPEG, 1280x720 and 15, while Profile in row 2 stays Main.
		pick(stream.getChildAt(1).findViewById(R.id.stream_setup_row_btn_down), 2);
		pick(stream.getChildAt(3).findViewById(R.id.stream_setup_row_btn_down), 1);
		pick(stream.getChildAt(4).findViewById(R.id.stream_setup_row_btn_down), 3);
		save(stream);
		stream = rows(setup, R.id.remote_setup_selector_stream, R.id.layout_stream_setup_list_root);
		assertEquals("Codec MJPEG Profile Main Resolution 1280x720 Frame rate 15 ", streamRows(stream));

		ViewGroup audio = rows(setup, R.id.remote_setup_selector_audio, R.id.remote_setup_list_layout_1);
		assertEquals("Audio", row(audio, 1, R.id.remote_setup_item_check_box_item));
		// The check box holds its state as a Boolean tag, so the test compares getTag with true or
		// false.
		assertEquals(true, audio.getChildAt(1).findViewById(R.id.remote_setup_item_check_box_btn).getTag());
		assertEquals("G.711 u-law", row(audio, 2, R.id.remote_setup_item_combo_box_value));
		assertEquals("Two-way audio", row(audio, 3, R.id.remote_setup_item_check_box_item));
		// Clicking both check boxes flips Audio off and Two-way audio on. Combo pick 2 then reads
		// back as "G.726".
		audio.getChildAt(1).findViewById(R.id.remote_setup_item_check_box_btn).performClick();
		audio.getChildAt(3).findViewById(R.id.remote_setup_item_check_box_btn).performClick();
		pick(audio.getChildAt(2).findViewById(R.id.remote_setup_item_combo_box_btn), 2);
		save(audio);
		audio = rows(setup, R.id.remote_setup_selector_audio, R.id.remote_setup_list_layout_1);
		assertEquals(false, audio.getChildAt(1).findViewById(R.id.remote_setup_item_check_box_btn).getTag());
		assertEquals("G.726", row(audio, 2, R.id.remote_setup_item_combo_box_value));
		assertEquals(true, audio.getChildAt(3).findViewById(R.id.remote_setup_item_check_box_btn).getTag());
	}

	/**
	 * Joins each row's name and value after the head, each followed by a space. That is why the
	 * expected strings end in a space, e.g. four rows give "Codec H.264 ... Frame rate 30 ".
	 */
	private static String streamRows(ViewGroup stream) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < stream.getChildCount(); i++)
			sb.append(row(stream, i, R.id.stream_setup_row_text_name)).append(' ').append(row(stream, i, R.id.stream_setup_row_text_value)).append(' ');
		return sb.toString();
	}

	@Test
	public void cameraWhoseSetupFailsToOpenShowsTheMessage() throws Exception {
		// With an empty user the setup fails to open. dialog() fails the test if the network
		// message has not shown within ten seconds.
		setup("8003", "");
		dialog(string(R.string.dialog_message_invalid_network_connect));
	}
}
