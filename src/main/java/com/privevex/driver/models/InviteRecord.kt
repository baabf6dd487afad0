/*
 * Holds one invite record parsed from JSON.
 */
package com.privevex.driver.models

import com.google.gson.annotations.SerializedName

data class InviteRecord(
        val id: String? = ""
) {
    val phone: String? = ""
    val nickName: String? = ""
    /**
     * Gson fills money from the JSON key totalMoney.
     */
    @SerializedName("totalMoney") val money: Double? = 0.0
    val createTime: String? = ""

}
