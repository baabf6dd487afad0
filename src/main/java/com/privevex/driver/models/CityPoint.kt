/*
 * Describes a service point parsed from JSON, and Serializable lets it be stored through Java
 * serialization.
 */
package com.privevex.driver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CityPoint(
        @SerializedName("servicePointid") val id: String? = ""
) : Serializable {
    val lat : Double? = 0.0
    val lon: Double? = 0.0
    val distances: Double? = 0.0
    val pointName: String? = ""
    val address: String? = ""
    val serviceLineId: String? = ""
}
