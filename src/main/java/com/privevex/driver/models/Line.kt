/*
 * A line the driver serves: its name, from and to cities, fares and state (1 in service).
 */
package com.privevex.driver.models

data class Line(val name: String? = "", val depCity: String? = "", val destCity: String? = "") {
    var costList: ArrayList<Cost>? = null
    var serviceState: Int? = null
}
