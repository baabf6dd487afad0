/*
 * Stand-in for the Hyphenate EaseUI kit's EaseSmileUtils: turns text into a Spannable for the
 * smiley image spans; the kit's smiley images are not here, so the text stays as written.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
