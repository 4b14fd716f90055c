/*
 * Both public methods feed bytes into a fresh MD5 MessageDigest and hex-encode the 16-byte result
 * as 32 lower-case characters. A missing MD5 provider or UTF-8 charset surfaces as
 * IllegalStateException.
 */
package com.syvotix.chemishop.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask after the shift drops the sign bits of a negative byte: 0xAB gives 'a' and
			// then 'b'.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * MD5 of the text's UTF-8 bytes.
	 */
	public static String getMD5(String text) {
		try {
			return toHex(newDigest().digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		// A missing or unreadable file throws here, before any hashing. The stream is closed in
		// finally even when a read fails.
		InputStream in = new FileInputStream(file);
		try {
			// Reads 8 KB at a time, so the whole file is never held in memory.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return toHex(digest.digest());
	}
}
