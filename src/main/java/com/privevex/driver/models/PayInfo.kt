/*
 * The WeChat pay parameters the server returns for a top-up order (pay/wechatPay).
 */
package com.privevex.driver.models

data class PayInfo(val prepayid: String? = "") {
    val appid: String? = ""
    val partnerid: String? = ""
    @com.google.gson.annotations.SerializedName("package") val packageValue: String? = ""
    val noncestr: String? = ""
    val timestamp: String? = ""
    val sign: String? = ""
}
