/*
 * Reads a received netty buffer as UTF-8 text.
 */
package com.privevex.driver.util;

import io.netty.buffer.ByteBuf;
import io.netty.util.CharsetUtil;

public class ByteBufUtils {
    public static String readString(ByteBuf buf) {
        return buf.toString(CharsetUtil.UTF_8);
    }
}
