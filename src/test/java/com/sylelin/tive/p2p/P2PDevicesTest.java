/*
 * Exercises the P2P tab of MainActivity against the simulated devices. It logs in through the
 * setup screen, adds two cameras, edits one and deletes the other. It then opens a live view that
 * must show the camera's colour and carry sound both ways. Screens' next() and back() play the
 * host's part: every started screen is built by hand, and its result is handed back to the P2P
 * tab. The p2p field is set once the tab is open, and save(), rows() and quickAction() all depend
 * on it.
 */
package com.sylelin.tive.p2p;

import static com.sylelin.tive.p2p.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.device.P2PLiveViewerActivity;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.activity.devicelist.MainP2PActivity;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.activity.management.P2PManageDeviceActivity;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;
import stub.device.P2P;
import stub.device.Sim;

/** The P2P tab lists the account's cameras; add, rename, delete; live view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P2PDevicesTest {

	/**
	 * The keys of the first two simulated devices, used as the two cameras' MACs.
	 */
	private static final String MAC1 = Sim.DEVICES.get(0).mac, MAC2 = Sim.DEVICES.get(1).mac;

	private MainP2PActivity p2p;

	@Before
	public void anAccount() {
		P2P.reset();
		jniRTSP.getInstance().P2PUserAdd("203.0.113.10", "6666", "bob", "pw", new JNIErrorInfo());
	}

	@Test
	public void devices() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) main.get().findViewById(R.id.tab_main)).getTabWidget().getChildTabViewAt(1).performClick();
		settle();
		p2p = (MainP2PActivity) main.get().getCurrentActivity();
		assertEquals(p2p.getString(R.string.dialog_message_login_for_p2p), dialog());
		ok();
		// The main screen is paused while the setup login runs and resumed after it, as a real
		// switch of screens would do. After the resume, the add button must be visible and the
		// list empty.
		main.pause();
		P2PSetupLoginActivity login = next(P2PSetupLoginActivity.class);
		type(login, R.id.p2p_setup_login_pre_login_edit_id, "bob");
		type(login, R.id.p2p_setup_login_pre_login_edit_pw, "pw");
		click(login, R.id.navi_button_right);
		click(login, R.id.navi_button_left);
		main.resume();
		settle();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.navi_button_right).getVisibility());
		assertEquals(List.of(), rows());

		// The right navigation button opens the manage screen. save() fills it in and hands its
		// result back, so the new row appears.
		click(main.get(), R.id.navi_button_right);
		save(next(P2PManageDeviceActivity.class), "Front door", MAC1);
		click(main.get(), R.id.navi_button_right);
		save(next(P2PManageDeviceActivity.class), "Garden", MAC2);
		assertEquals(List.of("Front door " + MAC1, "Garden " + MAC2), rows());

		// Row 1 is Garden. The edit screen must show its name and keep the key field disabled, so
		// saving sends MAC2 unchanged.
		quickAction(1, 2); // Edit
		P2PManageDeviceActivity edit = next(P2PManageDeviceActivity.class);
		assertEquals("Garden", text(edit, R.id.p2p_manage_device_device_info_edit_name));
		assertTrue(!edit.findViewById(R.id.p2p_manage_device_device_info_edit_key).isEnabled());
		save(edit, "Back yard", MAC2);
		// Deleting row 0, Front door, first asks for confirmation. After OK, only the renamed Back
		// yard remains.
		quickAction(0, 3); // Delete
		assertEquals(p2p.getString(R.string.dialog_message_ask_delete), dialog());
		ok();
		assertEquals(List.of("Back yard " + MAC2), rows());

		ListView list = p2p.findViewById(R.id.camera_list);
		// Opens Back yard's live view. The loop below samples the zoom view's centre pixel until
		// it is close to Sim.colour(MAC2, 0).
		list.performItemClick(list.getChildAt(0), 0, 0);
		P2PLiveViewerActivity live = next(P2PLiveViewerActivity.class);
		View picture = live.findViewById(R.id.tiveviewer_zoomview);
		Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		int rgb = Sim.colour(MAC2, 0);
		// Each pass draws the view into the bitmap and sums the absolute red, green and blue
		// differences from rgb, whose channels are rgb >> 16, rgb >> 8 and the low byte. A sum
		// under 30 matches: for 0x336699 against a pixel of (50, 100, 150), the sum is 1 + 2 + 3 =
		// 6.
		until(() -> {
			picture.draw(new Canvas(shown));
			int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			return Math.abs(Color.red(c) - (rgb >> 16 & 255)) + Math.abs(Color.green(c) - (rgb >> 8 & 255)) + Math.abs(Color.blue(c) - (rgb & 255)) < 30;
		});
		// listen plays the camera's sound; talk takes the phone's mic (the host's part: the sound it hears)
		AtomicInteger heard = new AtomicInteger(), talked = new AtomicInteger();
		// Counts the PCM bytes the viewer plays and the bytes it reads from the mic. The source
		// returns size on every read, as if each read filled the buffer.
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.addAndGet(pcm.length));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
				talked.addAndGet(size);
				return size;
			}
		});
		click(live, R.id.tiveviewer_btn_speaker);
		click(live, R.id.tiveviewer_btn_mic);
		// Both counters must grow, so speaker playback and mic capture must both be running before
		// the back button is pressed.
		until(() -> heard.get() > 0 && talked.get() > 0);
		click(live, R.id.tiveviewer_btn_back);
		assertTrue(live.isFinishing());
	}

	/**
	 * Fills in the name and key, saves with the right navigation button, then passes the result to
	 * the P2P tab. back() asserts the screen has finished, so a save that leaves the screen open
	 * fails here.
	 */
	private void save(P2PManageDeviceActivity manage, String name, String key) {
		type(manage, R.id.p2p_manage_device_device_info_edit_name, name);
		type(manage, R.id.p2p_manage_device_device_info_edit_key, key);
		click(manage, R.id.navi_button_right);
		back(p2p, manage);
	}

	/** The rows of the list, as "name mac". */
	private List<String> rows() {
		// Each row view is built from the adapter instead of read from the list's children, so
		// rows that are not laid out still count.
		ListView list = p2p.findViewById(R.id.camera_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((android.widget.TextView) row.findViewById(R.id.main_list_txt_name)).getText() + " "
					+ ((android.widget.TextView) row.findViewById(R.id.main_list_txt_info)).getText());
		}
		return rows;
	}

	/** Taps a row's thumbnail, then the quick action item with this tag. */
	private void quickAction(int row, int tag) {
		ListView list = p2p.findViewById(R.id.camera_list);
		// getChildAt only returns rows the list has laid out, so this waits for the row to exist.
		until(() -> list.getChildCount() > row);
		list.getChildAt(row).findViewById(R.id.main_list_img_thumb).performClick();
		// The application's latest popup is the one the thumbnail click just opened, and its items
		// are found by tag.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag).performClick();
		settle();
	}
}
