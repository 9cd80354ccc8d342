package com.sylelin.tive.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the ids and passwords of exported lists and copied text. The key is built in, so what
 * one install writes another one reads. The output is Base64 on one line (no ':', safe in XML);
 * text that this class did not write fails to decrypt.
 */
public class TiveCrypto {

	/**
	 * AES takes keys of 16, 24 or 32 bytes, so the byte length of KEY must be one of these.
	 */
	private static final byte[] KEY = "TIVE-export-key!".getBytes();

	private final SecretKeySpec mKey = new SecretKeySpec(KEY, "AES");

	/** Returns Base64 of a random 16-byte IV followed by the AES/CBC cipher text. */
	public String encrypt(String plain) throws Exception {
		// A fresh random IV for each call makes the same text encrypt differently every time.
		// decrypt reads it back from the first 16 bytes.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
		// PKCS5 pads to whole 16-byte blocks. A 5-byte text gives a 16-byte body, 32 bytes out and
		// 44 Base64 characters.
		byte[] out = new byte[16 + body.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(body, 0, out, 16, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Bytes 0..15 are the IV and the rest is the cipher text. Fewer than 16 decoded bytes
		// fails at the IV.
		cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}
