/*
 * Hashes text to a lower-case hex string.
 */
package com.example.dhcommonlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {
	/** @return the MD5 of the UTF-8 text as 32 lower-case hex digits, "" for null or "" */
	public static String encodeToLowerCase(String text) {
		if (text == null || text.length() == 0) return "";
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x prints a negative byte as its unsigned value: -1 gives "ff" and 10 gives
				// "0a", so the 16 digest bytes make 32 digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
