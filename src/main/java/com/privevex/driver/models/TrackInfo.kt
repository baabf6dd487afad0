/*
 * The track of one order: its start and end points and the recorded path as [lon, lat] pairs.
 */
package com.privevex.driver.models

data class TrackInfo(val depLat: Double = 0.0, val depLon: Double = 0.0) {
    val destLat: Double = 0.0
    val destLon: Double = 0.0
    val orderPaths: List<List<Double>>? = null
}
