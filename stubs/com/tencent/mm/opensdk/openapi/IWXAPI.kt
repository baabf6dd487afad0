/*
 * Stands for the WeChat Open SDK's IWXAPI and WXAPIFactory (billing, not served): the app's link
 * to WeChat. As a billing stand-in every pay request is answered unpaid (errCode -2, cancelled)
 * unless a test sets payResult to 0 (paid).
 */
package com.tencent.mm.opensdk.openapi

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq

class IWXAPI internal constructor(val appId: String) {
    fun registerApp(appId: String): Boolean = true

    /** Sends [req] to WeChat; its answer, an errCode (0 paid), goes to [onResp]. */
    fun sendReq(req: PayReq, onResp: (errCode: Int) -> Unit): Boolean {
        onResp(payResult)
        return true
    }

    companion object {
        @JvmStatic
        var payResult = -2
    }
}

object WXAPIFactory {
    fun createWXAPI(context: Context, appId: String): IWXAPI = IWXAPI(appId)
}
