/*
 * The server address setting DebugSettingActivity stores as JSON under MMKV "config": the API base
 * URL (ending in "/") and the push socket's host and port. The defaults serve when nothing is stored.
 */
package com.privevex.driver.models

data class Config(var socketHost: String = "127.0.0.1") {
    var baseUrl: String = "http://127.0.0.1:8080/"
    var port: Int = 8081
}
