/*
 * Collects a cancellation reason from a radio group plus an optional text note. It posts them to
 * the cancelOrder endpoint for the order whose id came in the intent extra. submit first requires
 * a checked button, then requires a non-empty note when rb5 is the checked one. Only after both
 * checks does it show the dialog and send the request. CancelOrderSubscriber handles the reply and
 * closes the screen.
 */
package com.privevex.driver.ui.replace_car

import android.os.Bundle
import android.widget.RadioButton
import android.widget.Toast
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import com.privevex.driver.api.ApiEndpoints
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_cancel_order.*

class RCCancelOrderActivity : TitleActivity() {
    private val id by lazy { intent.getStringExtra("id") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_order)
        title = "取消原因"
        tv_submit.setOnClickListener { submit() }
    }

    private fun submit() {
        // The labelled run makes this@checked the checked button id, so the inner block can still
        // reach it after this becomes the note text.
        rg.checkedRadioButtonId.run checked@{
            when {
                // RadioGroup reports -1 when no button is checked.
                this == -1 -> {
                    Toast.makeText(this@RCCancelOrderActivity, "请选择取消原因", Toast.LENGTH_SHORT).show()
                    return
                }
                else -> {
                    // Inside this block this is the trimmed note, sent as reasonMark; when rb5 is
                    // not checked it may be empty.
                    et_content.text.toString().trim().run {
                        if (rb5.isChecked && isEmpty()) {
                            Toast.makeText(
                                this@RCCancelOrderActivity,
                                "请输入具体描述",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // The reason sent is the label of the checked button, not its id.
                        val reason = rg.findViewById<RadioButton>(this@checked).text.toString()
                        showLoading()
                        RxUtils.applySchedulers(
                            ApiEndpoints.getApiService().post(
                                "od/userOrder/cancelOrder",
                                mapOf(
                                        "reason" to reason,
                                        "reasonMark" to this,
                                        "isCancelDriver" to "1",
                                        "orderId" to id
                                    )
                            )
                        ).subscribe(CancelOrderSubscriber<String>(true, this@RCCancelOrderActivity, this@RCCancelOrderActivity, this@RCCancelOrderActivity, this@RCCancelOrderActivity))
                    }
                }
            }
        }
    }
}
