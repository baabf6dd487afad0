/*
 * One app setting from the server, a key and its value (a page path, a phone number...).
 */
package com.privevex.driver.models

data class AppSetting(val keyStr: String? = "", val valueStr: String? = "")
