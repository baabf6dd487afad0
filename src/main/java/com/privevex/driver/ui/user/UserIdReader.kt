/*
 * Reads the "userId" string from default MMKV storage, null when absent.
 */
package com.privevex.driver.ui.user

import com.tencent.mmkv.MMKV

internal object UserIdReader {
    fun readUserId(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString("userId")
    }
}
