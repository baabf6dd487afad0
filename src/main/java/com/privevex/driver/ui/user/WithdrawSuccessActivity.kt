/*
 * Shows the confirmation screen after a withdrawal request and reports back to the caller how the
 * user left it. Both buttons only close the screen. finish always returns RESULT_OK, and adds a
 * "type" extra of 1 only when the continue button was pressed, so the caller can tell the two
 * exits apart.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.kt.baselib.activity.TitleActivity
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_success_info.*

class WithdrawSuccessActivity : TitleActivity() {
    // Set only by the continue button and read in finish to choose which result to send.
    private var continueBuy = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_info)
        title = "完成提现"
        tv_state.setText("成功提交提现申请")
        tv_info.setText("等待平台审核打款")
        tv_continue_buy.setText("继续提现")
        tv_tip1.setText("审核通过后2-7个工作日内完成打款")
        tv_tip2.setText("如遇到问题请及时联系平台客服")
        tv_continue_buy.setOnClickListener {
            continueBuy = true
            finish()
        }

        tv_back_wallet.setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        if (continueBuy) {
            val data = Intent()
            data.putExtra("type", 1)
            // The result has to be set before super.finish so that it reaches the caller. Any
            // other path through finish sends a plain RESULT_OK.
            setResult(Activity.RESULT_OK, data)
        } else {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }
}
