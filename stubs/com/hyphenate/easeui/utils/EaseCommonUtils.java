/*
 * Stand-in for the Hyphenate EaseUI kit's EaseCommonUtils: the one-line digest of a message shown
 * in a conversation list (its text).
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {
    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getText();
    }
}
