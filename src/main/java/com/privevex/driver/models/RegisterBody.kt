/*
 * A driver's registration and profile: who the driver is, the service kind (serviceModuleIds),
 * work type, emergency contact, vehicle and the uploaded photos. Registration fills it screen by
 * screen and sends toMap() to driver/register; driver/info returns it for the profile page, whose
 * edits go back to driver/info/update as toUpdateMap().
 */
package com.privevex.driver.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RegisterBody(var phone: String? = null) : Serializable {
    var id: String? = null
    // 3 for a driver registering from the app
    @SerializedName("driverType")
    private var type: String? = null
    // 2 express car, 3 taxi, 4 designated driver
    var serviceModuleIds: String? = null
    var operatorId: String? = null
    var cityId: String? = null
    var driverName: String? = null
    var idCard: String? = null
    var driveAge: String? = null
    var licenseDate: String? = null
    // 1 part time, 2 full time
    var workType: Int? = null
    var emergencyContact: String? = null
    var emergencyContactPhone: String? = null
    var brandId: String? = null
    var modelId: String? = null
    var vehicleNo: String? = null
    var idCardUrl: String? = null
    var licenseUrl: String? = null
    var faceUrl: String? = null

    fun setDriverType(driverType: String?) {
        type = driverType
    }

    fun toMap(): Map<String, Any?> = mapOf(
        "phone" to phone, "driverType" to type, "serviceModuleIds" to serviceModuleIds,
        "operatorId" to operatorId, "cityId" to cityId, "driverName" to driverName, "idCard" to idCard,
        "driveAge" to driveAge, "licenseDate" to licenseDate, "brandId" to brandId, "modelId" to modelId,
        "vehicleNo" to vehicleNo, "idCardUrl" to idCardUrl, "licenseUrl" to licenseUrl, "faceUrl" to faceUrl
    ) + toUpdateMap()

    /** The fields the profile page may change. */
    fun toUpdateMap(): Map<String, Any?> = mapOf(
        "id" to id, "workType" to workType,
        "emergencyContact" to emergencyContact, "emergencyContactPhone" to emergencyContactPhone
    )
}
