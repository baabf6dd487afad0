/*
 * Shows the driver's wallet screen. onCreate inflates the layout, sets the title and wires three
 * text views to open the income, deduction and settlement record screens, then starts the wallet
 * request. That request posts the stored user id to the wallet home endpoint and hands the reply
 * to WalletHomeSubscriber, which writes the amounts back into this activity's views.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.jetbrains.anko.startActivity

/**
 * 我的钱包页面
 */
class MyWalletActivity() : TitleActivity() {

    /**
     * Read from MMKV's default store only on first access, so the value stays fixed for the life
     * of this activity.
     */
    private val userId by lazy {
        MMKV.defaultMMKV().decodeString("userId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //布局
        setContentView(R.layout.activity_my_wallet)

        //标题
        title = "我的钱包"

        //收入详情
        tv_income_detail.setOnClickListener {
            startActivity<IncomeDetailActivity>()
        }

        //扣款详情
        tv_deduct_money_detail.setOnClickListener {
            startActivity<DeductMoneyDetailActivity>()
        }

        //结算记录
        tv_settlement_records.setOnClickListener {
            startActivity<SettlementRecordsActivity>()
        }

        initTitle()

        //获取钱包信息
        requestWalletHome()
    }

    /**
     * The title bar's right text opens all records; the withdraw and recharge entries sit under the
     * balance.
     */
    private fun initTitle() {
        rightTextView().text = "全部明细"
        rightTextView().setOnClickListener { startActivity<AllRecordsActivity>() }
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener { startActivity<WithdrawActivity>() }
        findViewById<TextView>(R.id.tv_recharge).setOnClickListener { startActivity<RechargeActivity>() }
    }

    /**
     * 获取钱包信息
     */
    private fun requestWalletHome() {

        //参数
        val map = mapOf(
                "id" to userId
        )

        // The same activity serves as context, lifecycle host and view owner, and true asks for
        // errors to be shown.
        ApiEndpoints.getApiService()
                .post("driver/wallet/home", ErrorReporter.toJsonBody(map))
                .applySchedulers()
                .subscribe(WalletHomeSubscriber(true, this, this, this))
    }

}
