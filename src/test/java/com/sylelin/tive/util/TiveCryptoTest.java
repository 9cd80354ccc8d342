package com.sylelin.tive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiveCryptoTest {

	/** What one install encrypts another decrypts, and the text fits the copied-text and XML formats. */
	@Test
	public void roundTripOnOneLineWithoutColon() throws Exception {
		for (String plain : new String[] { "", "0", "admin", "pass:word\nwith <xml> & \u00e9\u00fc\ud55c" }) {
			String text = new TiveCrypto().encrypt(plain);
			assertTrue(text, text.matches("[A-Za-z0-9+/=]+"));
			assertEquals(plain, new TiveCrypto().decrypt(text));
		}
	}

	@Test
	public void plainTextDoesNotDecrypt() {
		for (String plain : new String[] { "admin", "password", "1234" }) {
			try {
				new TiveCrypto().decrypt(plain);
				fail(plain);
			} catch (Exception expected) {
			}
		}
	}
}
