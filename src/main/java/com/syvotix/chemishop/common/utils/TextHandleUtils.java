/*
 * Holds string checks where null, zero length and the literal text "null" all count as empty, and
 * a phone number is any 11-character trimmed string.
 */
package com.syvotix.chemishop.common.utils;

import android.text.TextUtils;

public class TextHandleUtils {

    public static boolean isEmpty(String result) {
        return result == null || TextUtils.isEmpty(result) || "null".equals(result);
    }

    public static boolean isPhone(String inputText) {
        return !isEmpty(inputText) && inputText.trim().length() == 11;
    }

}
