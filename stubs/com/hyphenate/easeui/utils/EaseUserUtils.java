/*
 * Stand-in for the Hyphenate EaseUI kit's EaseUserUtils: shows a chat user in a row. No user
 * profiles are held by the chat stand-in, so the name shown is the user's chat id and the avatar
 * is left as it is.
 */
package com.hyphenate.easeui.utils;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class EaseUserUtils {
    public static void setUserInfo(String username, TextView nameView, SimpleDraweeView avatarView) {
        nameView.setText(username);
    }
}
