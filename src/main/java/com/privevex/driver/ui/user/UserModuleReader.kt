/*
 * Reads the "userModule" string from default MMKV storage, null when absent.
 */
package com.privevex.driver.ui.user

import com.tencent.mmkv.MMKV

internal object UserModuleReader {
    fun readUserModule(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString("userModule")
    }
}
