/*
 * Checks the same four card fields on the screen, Base64-encodes the card number, ID number and
 * name, and posts them with the stored driver id to driver/wallet/bindBank. A loading indicator is
 * shown before the request is sent. On success the encoded card number, the plain bank name and
 * the encoded name are saved in the default MMKV store, and the screen returns RESULT_OK. Failures
 * go to RespSubscriber's base error handling.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.os.Bundle
import android.util.Base64

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers

import com.google.gson.JsonObject
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

import kotlinx.android.synthetic.main.activity_change_bank_card.*

import org.jetbrains.anko.toast

/**
 * 更换银行卡
 */
class ChangeBankCardActivity : TitleActivity() {

    /**
     * Read from the default MMKV store on first use and sent as driverId; it holds whatever was
     * last stored under "userId".
     */
    private val userId by lazy {
        MMKV.defaultMMKV().decodeString("userId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bank_card)
        title = "更换银行卡"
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
            // Only the length of the ID number is checked here; unlike the bind screen,
            // IdCardChecker is not called.
            if (idCard.length != 15 && idCard.length != 18) {
                toast("身份证格式不正确")
                return@setOnClickListener
            }
            val bankCard = et_bank_card.text.toString().trim()
            if (bankCard.isEmpty()) {
                toast("银行卡号不能为空")
                return@setOnClickListener
            }
            if (bankCard.length < 16) {
                toast("请输入正确银行卡号")
                return@setOnClickListener
            }
            val bankName = et_bank_name.text.toString().trim()
            if (bankName.isEmpty()) {
                toast("银行名称不能为空")
                return@setOnClickListener
            }
            // NO_WRAP keeps the output on one line without a trailing newline; for example, the
            // string "6222" encodes to "NjIyMg==". The bank name is sent unencoded.
            val encodedBankCard = Base64.encodeToString(bankCard.toByteArray(), Base64.NO_WRAP)
            val encodedIdCard = Base64.encodeToString(idCard.toByteArray(), Base64.NO_WRAP)
            val encodedName = Base64.encodeToString(name.toByteArray(), Base64.NO_WRAP)
            showLoading()
            val body = ErrorReporter.toJsonBody(mapOf(
                "driverId" to userId,
                "bankName" to bankName,
                "cardNo" to encodedBankCard,
                "idCard" to encodedIdCard,
                "ownerName" to encodedName
            ))
            ApiEndpoints.getApiService().post("driver/wallet/bindBank", body)
                .applySchedulers()
                .subscribe(object : RespSubscriber<JsonObject>(this) {
                    override fun onSuccess(resp: JsonObject?, msg: String?) {
                        // The card number and name are stored in encoded form, so code that reads
                        // these keys has to Base64-decode them.
                        MMKV.defaultMMKV().encode("bankCard", encodedBankCard)
                        MMKV.defaultMMKV().encode("bankName", bankName)
                        MMKV.defaultMMKV().encode("bankCardUserName", encodedName)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showToast(): Boolean {
                        return true
                    }

                    // Only delegates to the base class, so error handling is the same as
                    // RespSubscriber's default.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                    }
                })

        }
    }


}
