/*
 * Reads "userId" from the default MMKV store, giving null when absent.
 */
package com.privevex.driver.ui.replace_car.fragments

import com.tencent.mmkv.MMKV

object UserIdProvider {
    fun getUserId(): String? = MMKV.defaultMMKV().decodeString("userId")
}
