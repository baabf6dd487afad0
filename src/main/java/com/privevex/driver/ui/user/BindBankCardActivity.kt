/*
 * Collects and checks the cardholder's name, ID card number, bank card number and bank name, then
 * hands them to SetTradePwdActivity as extras. When that screen reports RESULT_OK, this one also
 * reports RESULT_OK and closes, so the two screens act as one flow. The launching intent's type is
 * passed on to the next screen and also decides how the step indicator looks.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.setStepDefaultStyle
import cn.kt.baselib.utils.setStepDotStyle
import cn.kt.baselib.utils.setStepTextStyle

import com.privevex.driver.util.IdCardChecker
import com.yqtravel.driver.R

import kotlinx.android.synthetic.main.activity_bind_bank_card.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * 绑定银行卡
 */
class BindBankCardActivity : TitleActivity() {
    /**
     * Read once from the launching intent on first use; it is 0 when the extra is absent.
     */
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_bank_card)
        title = getString(R.string.str_user_bind_bank_card)
        tv_next.setOnClickListener {
            val name = et_name.text.toString().trim()
            if (name.isEmpty()) {
                toast("持卡人姓名不能为空")
                return@setOnClickListener
            }
            val idCard = et_id_card.text.toString().trim()
            if (idCard.isEmpty()) {
                toast("身份证号不能为空")
                return@setOnClickListener
            }
            // The length check runs before IdCardChecker, so only 15- or 18-character numbers
            // reach it; a 17-character entry stops here.
            if (idCard.length != 15 && idCard.length != 18) {
                toast("身份证格式不正确")
                return@setOnClickListener
            }
            // A non-empty result is the validation error message
            val error = IdCardChecker.validate(idCard)
            if (error.isNotEmpty()) {
                toast(error)
                return@setOnClickListener
            }
            val bankCard = et_bank_card.text.toString().trim()
            if (bankCard.isEmpty()) {
                toast("银行卡号不能为空")
                return@setOnClickListener
            }
            // Only the minimum length is checked here, so a 15-character number is rejected and a
            // 19-character one passes.
            if (bankCard.length < 16) {
                toast("请输入正确银行卡号")
                return@setOnClickListener
            }
            val bankName = et_bank_name.text.toString().trim()
            if (bankName.isEmpty()) {
                toast("银行名称不能为空")
                return@setOnClickListener
            }

            // Request code 0 must match the check in onActivityResult, or a finished password step
            // would not close this screen.
            startActivityForResult<SetTradePwdActivity>(0,
                "name" to name,
                "idCard" to idCard,
                "bankCard" to bankCard,
                "bankName" to bankName,
                "type" to type
            )
        }
        updateStepStyle()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or any other result leaves this screen open with its fields intact so the user
        // can edit and retry.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun updateStepStyle() {
        // With type 0 the trade-password step and its connecting line use the default (inactive)
        // style; any other value gives them the dot and text styles and the c_18 line colour.
        if (type == 0) {
            tv_dot_trade_pwd.setStepDefaultStyle()
            tv_set_trade_pwd.setStepDefaultStyle()
            line2.setBackgroundColor(ContextCompat.getColor(this, R.color.color_b0b))
        } else {
            tv_dot_trade_pwd.setStepDotStyle()
            tv_set_trade_pwd.setStepTextStyle()
            line2.setBackgroundColor(ContextCompat.getColor(this, R.color.c_18))
        }
        // The bind-card step is marked selected whatever the type.
        tv_dot_bind_card.isSelected = true
        tv_bind_card.isSelected = true
    }
}
