/*
 * Walks the P2P setup screens against the P2P stub, which reset() clears before each test. A
 * single test runs every step in order, and each step relies on the account state the previous one
 * left: sign-up, a duplicate sign-up, a wrong password, login, a password change, logout, account
 * deletion, and finally server settings that persist. signUp() and logIn() wrap the repeated
 * steps, and the Screens helpers press, type, read dialogs, answer OK and go back.
 */
package com.sylelin.tive.p2p;

import static com.sylelin.tive.p2p.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.activity.intro.SetupActivity;
import com.sylelin.tive.activity.intro.setup.P2PAccountActivity;
import com.sylelin.tive.activity.intro.setup.P2PServerSetupActivity;
import com.sylelin.tive.activity.intro.setup.P2PSetupLoginActivity;
import com.sylelin.tive.activity.intro.setup.P2PSignUpActivity;

import stub.device.P2P;

/** Setup -> P2P setup: sign up, log in and out, change the password, delete the account, set the servers. */
@RunWith(RobolectricTestRunner.class)
public class P2PAccountTest {

	/**
	 * The login screen that signUp() and logIn() act on. account() sets it before either is
	 * called.
	 */
	private P2PSetupLoginActivity login;

	@Before
	public void noAccounts() {
		P2P.reset();
	}

	@Test
	public void account() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		click(setup, R.id.setup_layout_p2p_setup);
		login = next(P2PSetupLoginActivity.class);

		assertEquals(login.getString(R.string.dialog_message_completed_sign_up), signUp("ann", "pw1"));
		// Signing up again with an id already taken fails with code 103.
		assertEquals("DOINBACKGROUND_RESULT_FAIL_SIGN_UP\nError Code: 103", signUp("ann", "other"));

		// A wrong password gives code 102. The dialog must be answered with ok() before the next
		// login.
		assertEquals(login.getString(R.string.dialog_message_login_fail) + "\nError Code: 102", logIn("ann", "bad"));
		ok();
		assertNull(logIn("ann", "pw1"));

		click(login, R.id.p2p_setup_login_post_account_layout_account_setting);
		P2PAccountActivity account = next(P2PAccountActivity.class);
		assertEquals("ann", text(account, R.id.p2p_account_account_text_id));
		type(account, R.id.p2p_account_account_edit_current_pw, "pw1");
		type(account, R.id.p2p_account_account_edit_new_pw, "pw2");
		type(account, R.id.p2p_account_account_edit_confirm_pw, "pw2");
		click(account, R.id.navi_button_right);
		assertEquals(login.getString(R.string.dialog_message_account_setting_completed), dialog());
		ok();
		back(login, account);
		// After the change, the old password fails with 102 and the new one logs in.
		assertTrue(logIn("ann", "pw1").endsWith("Error Code: 102"));
		ok();
		assertNull(logIn("ann", "pw2"));

		click(login, R.id.navi_button_right); // log out
		assertEquals(View.VISIBLE, login.findViewById(R.id.p2p_setup_login_pre_view).getVisibility());
		// Logging in again is needed because the delete option appears only when logged in.
		assertNull(logIn("ann", "pw2"));
		click(login, R.id.p2p_setup_login_post_account_layout_deleting_account);
		assertEquals(View.VISIBLE, login.findViewById(R.id.p2p_setup_login_pre_view).getVisibility());
		// Once deleted, the account's login fails with code 101.
		assertTrue(logIn("ann", "pw2").endsWith("Error Code: 101"));
		ok();

		click(login, R.id.p2p_setup_login_pre_p2p_server_layout_setup);
		P2PServerSetupActivity servers = next(P2PServerSetupActivity.class);
		// The manager address field starts with a preset value.
		assertEquals("203.0.113.10", text(servers, R.id.p2p_server_setup_manager_edit_ip_url));
		// each field left empty in turn: Save names that field
		int url = R.string.dialog_message_empty_url, port = R.string.dialog_message_empty_port;
		for (int[] field : new int[][] { { R.id.p2p_server_setup_manager_edit_ip_url, url }, { R.id.p2p_server_setup_manager_edit_port, port },
				{ R.id.p2p_server_setup_rendezvous_edit_ip_url, url }, { R.id.p2p_server_setup_rendezvous_edit_port, port } }) {
			String was = text(servers, field[0]);
			type(servers, field[0], "");
			click(servers, R.id.navi_button_right);
			assertEquals(login.getString(field[1]), dialog());
			ok();
			// Restores the field so that only one field is empty at a time.
			type(servers, field[0], was);
		}
		type(servers, R.id.p2p_server_setup_manager_edit_ip_url, "m.example");
		type(servers, R.id.p2p_server_setup_rendezvous_edit_port, "7777");
		// Save, go back and reopen: the fields must show the saved values.
		click(servers, R.id.navi_button_right);
		back(login, servers);
		click(login, R.id.p2p_setup_login_pre_p2p_server_layout_setup);
		servers = next(P2PServerSetupActivity.class);
		assertEquals("m.example", text(servers, R.id.p2p_server_setup_manager_edit_ip_url));
		assertEquals("7777", text(servers, R.id.p2p_server_setup_rendezvous_edit_port));
	}

	/** Signs up on the sign-up screen; answers the dialog it shows, after pressing its OK. */
	private String signUp(String id, String pw) {
		// Opens the sign-up screen, enters the password twice, and returns to the login screen
		// after reading and closing the message.
		click(login, R.id.p2p_setup_login_pre_account_layout_sign_up);
		P2PSignUpActivity signUp = next(P2PSignUpActivity.class);
		type(signUp, R.id.p2p_signup_account_edit_id, id);
		type(signUp, R.id.p2p_signup_account_edit_pw, pw);
		type(signUp, R.id.p2p_signup_account_edit_confirm_pw, pw);
		click(signUp, R.id.navi_button_right);
		String message = dialog();
		ok();
		back(login, signUp);
		return message;
	}

	/** Logs in; answers null once logged in, else the dialog shown. */
	private String logIn(String id, String pw) {
		type(login, R.id.p2p_setup_login_pre_login_edit_id, id);
		type(login, R.id.p2p_setup_login_pre_login_edit_pw, pw);
		click(login, R.id.navi_button_right);
		// A visible post-login view means success and returns null. Otherwise the dialog text is
		// returned, and the caller must close it with ok().
		return login.findViewById(R.id.p2p_setup_login_post_view).getVisibility() == View.VISIBLE ? null : dialog();
	}
}
