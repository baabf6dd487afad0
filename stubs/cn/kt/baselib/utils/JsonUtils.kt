/*
 * Stand-in for the base library's JsonUtils (cn.kt.baselib): the object form of the Gson
 * JsonObject getters in Extensions.kt.
 */
package cn.kt.baselib.utils

import com.google.gson.JsonObject

object JsonUtils {
    fun optString(json: JsonObject, key: String, def: String = ""): String = json.optString(key, def)
}
