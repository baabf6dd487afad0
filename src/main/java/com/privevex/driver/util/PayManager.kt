/*
 * WeChat pay for top-ups. init keeps the app id and the screen to tell (a PayListener),
 * registerWxApi registers the app with WeChat, and sendWxPayReq hands WeChat the server's pay
 * parameters; a paid answer reaches the listener's onPaySuccess.
 */
package com.privevex.driver.util

import android.content.Context
import com.privevex.driver.models.PayInfo
import com.privevex.pay.callback.PayListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PayManager {
    private var api: IWXAPI? = null
    private var listener: PayListener? = null

    fun init(context: Context, appId: String) {
        api = WXAPIFactory.createWXAPI(context, appId)
        listener = context as? PayListener
    }

    fun registerWxApi(context: Context) {
        api?.let { it.registerApp(it.appId) }
    }

    fun sendWxPayReq(info: PayInfo) {
        val req = PayReq().apply {
            appId = info.appid
            partnerId = info.partnerid
            prepayId = info.prepayid
            packageValue = info.packageValue
            nonceStr = info.noncestr
            timeStamp = info.timestamp
            sign = info.sign
        }
        api?.sendReq(req) { errCode ->
            if (errCode == 0) listener?.onPaySuccess()
        }
    }
}
