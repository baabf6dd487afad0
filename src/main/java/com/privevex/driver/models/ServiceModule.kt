/*
 * One service module a driver is registered for, as listed in the profile's serviceModuleList.
 */
package com.privevex.driver.models

data class ServiceModule(val id: String? = "") {
    val name: String? = ""
}
