package com.syvotix.chemishop.common.utils;

public class UncodeConvertUtils {

	/**
	 * Turns each unicode escape (a backslash, 'u' and four hex digits) back into its character.
	 * Other backslash pairs are kept as they are, so an escaped backslash does not start an
	 * escape. null stays null.
	 */
	public static String decodeUnicode(String text) {
		if (text == null) {
			return null;
		}
		int len = text.length();
		StringBuilder out = new StringBuilder(len);
		int i = 0;
		while (i < len) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < len) {
				char next = text.charAt(i + 1);
				if (next == 'u' && i + 6 <= len && isHex(text, i + 2, i + 6)) {
					out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
				} else {
					out.append(c).append(next);
					i += 2;
				}
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isHex(String text, int start, int end) {
		for (int i = start; i < end; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
