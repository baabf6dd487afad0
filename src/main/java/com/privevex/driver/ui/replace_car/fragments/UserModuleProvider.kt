/*
 * Reads "userModule" from the default MMKV store, giving null when absent.
 */
package com.privevex.driver.ui.replace_car.fragments

import com.tencent.mmkv.MMKV

object UserModuleProvider {
    fun getUserModule(): String? = MMKV.defaultMMKV().decodeString("userModule")
}
