/*
 * Hex digest helper used by HttpHsSignature.
 */
package com.telberen.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	/**
	 * MD5 of the UTF-8 bytes of a string
	 * @param s text
	 * @return 32 upper-case hex digits
	 */
	public static String md5hex(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number non-negative and %032X pads with zeros, so a digest
			// starting with a zero byte still gives 32 digits.
			return String.format("%032X", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
