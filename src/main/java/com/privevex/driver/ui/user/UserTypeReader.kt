/*
 * Reads the "userType" string from default MMKV storage, null when absent.
 */
package com.privevex.driver.ui.user

import com.tencent.mmkv.MMKV

internal object UserTypeReader {
    fun readUserType(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString("userType")
    }
}
