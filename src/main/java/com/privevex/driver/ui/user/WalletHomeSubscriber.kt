/*
 * Handles the wallet home reply for MyWalletActivity. On success it reads the balance,
 * cancelled-order deductions and total order income from the JSON, formats each as money and
 * writes them into the activity's balance views. A null body leaves the views untouched. Whether
 * failures are shown follows the flag given at construction, and showError only defers to the base
 * handling.
 */
package com.privevex.driver.ui.user

import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.formatMoney
import cn.kt.baselib.utils.optDouble
import com.google.gson.JsonObject
import com.privevex.driver.api.JsonResponseSubscriber
import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * 获取钱包信息，RxJava订阅者
 */
class WalletHomeSubscriber(

        private val show: Boolean,

        private val host: LifecycleHost,

        lifecycle: LifecycleHost,

        private val activity: MyWalletActivity

) :
        JsonResponseSubscriber<JsonObject>(lifecycle) {

    /**
     * 请求数据成功
     */
    override fun onSuccess(resp: JsonObject?, msg: String?) {

        //处理数据
        resp?.run {

            //余额
            val balanceMoney = resp.optDouble("balanceMoney")

            //取消订单金额
            val cancelOrderMoney = resp.optDouble("cancelOrderMoney")

            //订单金额
            val orderMoney = resp.optDouble("orderMoney")

            //余额
            activity.tv_balance.text = "￥" + balanceMoney.formatMoney()

            //余额详细
            activity.tv_balance_detail.text = "历史总收入￥" + orderMoney.formatMoney() + "，因取消订单等原因扣款￥" + cancelOrderMoney.formatMoney()
        }

    }

    /**
     * 错误提示。
     */
    override fun shouldShowError(): Boolean {
        // MyWalletActivity passes true here.
        return show
    }

    /**
     * 获取错误，提示一下
     */
    override fun showError(code: Int, msg: String) {
        super.showError(code, msg)
    }
}
