/*
 * Lets a driver top up their account through WeChat Pay using two chained requests. createOrder
 * takes the typed amount, or the checked preset if the field is blank, and posts it with the
 * stored userId to create a recharge order. OrderSubscriber passes the returned orderNo and
 * buyMoney to getWeChatPayInfo. PayInfoSubscriber then parses the reply into PayInfo and hands it
 * to PayManager. PayManager is set up in onCreate before any request can run, and because this
 * activity is the PayListener, a completed payment lands in onPaySuccess.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.JsonUtils
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.autoDispose
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding2.widget.RxTextView
import com.privevex.driver.models.PayInfo
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter
import com.privevex.driver.util.PayManager
import com.privevex.pay.callback.PayListener
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_recharge.*
import java.util.concurrent.TimeUnit

class RechargeActivity: TitleActivity(), PayListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        title = "充值"
        tv_wechat.isSelected = true
        // Init and registration happen before the pay button is wired, so a WeChat request is
        // never sent to an unprepared PayManager.
        PayManager.init(this,"YOUR_WECHAT_APP_ID")
        PayManager.registerWxApi(this)
        tv_pay.setOnClickListener {
            createOrder()
        }

        // Typing a custom amount clears the preset amount choice
        RxTextView.afterTextChangeEvents(et_money).debounce(500, TimeUnit.MILLISECONDS).applySchedulers().subscribe(Consumer<TextViewAfterTextChangeEvent> {
            // Only non-empty text clears the group, so typing and then deleting an amount leaves
            // no preset checked, and getFixedMoney then falls back to "100".
            if (!it.editable().isNullOrEmpty()) {
                rg.clearCheck()
            }
        }).autoDispose(this)
    }

    /**
     * The caller receives RESULT_OK and the screen closes, so a successful top-up is reported
     * exactly once per activity.
     */
    override fun onPaySuccess() {
        Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun createOrder() {
        showLoading(cancelable = false)
        var money = et_money.text.toString().trim()
        // Typed text always wins over the preset; text that fails to parse, such as ".", is
        // refused with a toast and nothing is posted.
        val moneyF = if (!TextUtils.isEmpty(money)) {
            money = java.lang.String.format(money)
            try {
                money.toDouble()
            } catch (e: Exception) {
                hideLoading()
                Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show()
                return
            }

        } else {
            money = java.lang.String.format(getFixedMoney())
            money.toDouble()
        }

        val userId = MMKV.defaultMMKV().decodeString("userId")
        // moneyF.toString() sends a decimal form, so a 200 preset is posted as "200.0".
        val params = mapOf("buyMoney" to moneyF.toString(), "driverId" to userId)
        val body = ErrorReporter.toJsonBody(params)
        val flowable = ApiEndpoints.getApiService().post("driverRecharge/order", body)
        flowable.applySchedulers().subscribe(OrderSubscriber(true, this, this, this))
    }

    private fun getWeChatPayInfo(orderNo: String, money: String) {
        // The price is the buyMoney echoed by the order response, not the amount parsed locally.
        val body = getString(R.string.app_name) + "充值"
        showLoading(cancelable = false)
        val flowable = ApiEndpoints.getApiService().post("pay/wechatPay",
                mapOf("orderNo" to orderNo, "body" to body, "price" to money, "type" to "1"
        ))
        flowable.applySchedulers().subscribe(PayInfoSubscriber(true, this, this))
    }

    /**
     * Only rb_300 and rb_200 are tested; any other state, including nothing checked, yields "100".
     */
    private fun getFixedMoney() = when {
        rb_300.isChecked -> "300"
        rb_200.isChecked -> "200"
        else -> "100"
    }

    /**
     * Keeps the activity so a successful order can continue straight into the pay-info request.
     */
    internal class OrderSubscriber(private val enableErrorToast: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost,
                                   private val activity: RechargeActivity):
            RespSubscriber<JsonObject>(lifecycle) {
        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

        override fun showToast(): Boolean {
            return enableErrorToast
        }

        /**
         * A null response ends the chain with no follow-up request.
         */
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            if (resp != null) {
                val buyMoney = JsonUtils.optString(resp, "buyMoney")
                val orderNo = JsonUtils.optString(resp, "orderNo")
                activity.getWeChatPayInfo(orderNo, buyMoney)
            }
        }
    }


    internal class PayInfoSubscriber(private val enableErrorToast: Boolean, private val host: LifecycleHost, lifecycle: LifecycleHost): RespSubscriber<JsonObject>(lifecycle) {
        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }

        override fun showToast(): Boolean {
            return enableErrorToast
        }

        /**
         * Success here only sends the WeChat request; the payment result arrives later through
         * onPaySuccess.
         */
        override fun onSuccess(resp: JsonObject?, msg: String?) {
            if (resp != null) {
                val pay = Gson().fromJson<PayInfo>(resp, object : TypeToken<PayInfo>() {}.type)
                PayManager.sendWxPayReq(pay)
            }
        }
    }
}
