/*
 * Drives the P2P screens end to end under Robolectric: an account with two cameras is created
 * through the jniRTSP calls, then the test logs in, passes the intro, checks the camera list and
 * opens each camera's live viewer. The Screens helpers start each requested activity by hand. Each
 * click and each screen start runs the main looper until no loading dialog shows, so the next step
 * sees the finished work of the one before.
 */
package com.sylelin.tive.p2p;

import static com.sylelin.tive.p2p.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.ListView;
import android.widget.TextView;

import com.g4s.GNMobile.R;

import exam.aview.JNIErrorInfo;
import exam.aview.jniRTSP;
import stub.device.P2P;
import stub.device.Sim;

/** The p2p/ flow (started from its manifest entry) logs in, lists the cameras and views one; an offline one's failure dialog closes its viewer. */
@RunWith(RobolectricTestRunner.class)
public class P2PAppFlowTest {

	@Before
	public void anAccountWithACamera() {
		P2P.reset();
		jniRTSP.getInstance().P2PUserAdd("203.0.113.10", "6666", "cy", "pw", new JNIErrorInfo());
		// Hall takes the MAC of the third simulated device, so its viewer gets frames. Gate's MAC
		// is the one the offline case at the end expects to fail.
		jniRTSP.getInstance().P2PCameraAdd("203.0.113.10", "6666", "cy", "pw", "Hall", Sim.DEVICES.get(2).mac, new JNIErrorInfo());
		jniRTSP.getInstance().P2PCameraAdd("203.0.113.10", "6666", "cy", "pw", "Gate", "00:1A:2B:00:00:99", new JNIErrorInfo());
	}

	@Test
	public void logInListView() {
		ActivityController<P2PLoginActivity> start = Robolectric.buildActivity(P2PLoginActivity.class).setup();
		start.windowFocusChanged(true);
		// Recreating during loading checks that the login screen survives a configuration change.
		// start.get() then returns the new instance.
		start.recreate().windowFocusChanged(true); // turned within the first second of loading
		P2PLoginActivity login = start.get();
		// Typing waits until the login button is enabled, which happens once loading ends.
		until(() -> login.findViewById(R.id.p2p_login_button_login).isEnabled());
		type(login, R.id.p2p_login_edit_id, "cy");
		type(login, R.id.p2p_login_edit_pw, "wrong");
		click(login, R.id.p2p_login_button_login);
		// A wrong password must show the login-failure dialog. ok() closes it before the retry
		// with the right password.
		assertEquals(login.getString(R.string.dialog_message_login_fail), dialog());
		ok();
		type(login, R.id.p2p_login_edit_pw, "pw");
		click(login, R.id.p2p_login_button_login);

		P2PIntroActivity intro = next(P2PIntroActivity.class);
		click(intro, R.id.p2p_intro_button_start);
		P2PMainActivity main = next(P2PMainActivity.class);
		ListView list = main.findViewById(R.id.camera_list);
		// One row for each camera added in setup, with Hall first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Hall", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_list_txt_name)).getText().toString());

		list.performItemClick(null, 0, 0);
		P2PLiveActivity live = next(P2PLiveActivity.class);
		TextView fps = live.findViewById(R.id.tiveviewer_status_fps);
		// The fps label must end in a positive count. A zero or missing count keeps until()
		// looping to its 15-second timeout.
		until(() -> fps.getText().toString().matches(".*: [1-9][0-9]*"));
		click(live, R.id.tiveviewer_btn_back);
		assertTrue(live.isFinishing());

		// an offline camera: OK on the failure dialog closes the viewer
		list.performItemClick(null, 1, 1);
		// Gate's viewer cannot connect and shows the network dialog. Pressing OK must finish the
		// activity.
		P2PLiveActivity offline = next(P2PLiveActivity.class);
		assertEquals(offline.getString(R.string.dialog_message_invalid_network_connect), dialog());
		ok();
		assertTrue(offline.isFinishing());
	}
}
