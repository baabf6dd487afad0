/*
 * Lets a registering driver pick one of three service kinds. It writes the choice onto the
 * RegisterBody passed in and opens the next registration screen with it. When the "types" extra
 * equals "203", both back paths show a confirmation dialog instead of closing, and a successful
 * child result also goes through LoginSMSActivity. Any child screen returning RESULT_OK makes this
 * screen finish with RESULT_OK too.
 */
package com.privevex.driver.ui.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.widget.TextView

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.SpanBuilder

import com.privevex.driver.models.RegisterBody
import com.privevex.driver.ui.MainActivity
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.yqtravel.driver.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.withArguments

class ChooseAccountTypeActivity : TitleActivity() {

    /**
     * The launching screen must put a RegisterBody under "data". If that extra is missing, the
     * non-null cast throws on first access.
     */
    private val registerBody: RegisterBody by lazy {
        intent.getSerializableExtra("data") as RegisterBody
    }

    private val types by lazy {
        intent.getStringExtra("types")
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_account_type)
        setTitle("选择注册类型")
        backView().setOnClickListener {
            // The toolbar back button follows the same "203" rule as onBackPressed, so both exits
            // behave alike.
            if (types == "203") {
                showAuthTips()
            } else {
                finish()
            }

        }
        ViewCompat.setElevation(findViewById<TextView>(R.id.tvECDriver), dip(8).toFloat())
        ViewCompat.setElevation(findViewById<TextView>(R.id.tvTaxiDriver), dip(8).toFloat())

        // The span offsets are counted by hand. The heading 快车司机 covers 0–4, and 4–19 runs from
        // the newline to the end of the 14 characters after it. Any text change must update these
        // offsets, as it must for the 5/26 and 2/17 pairs below.
        findViewById<TextView>(R.id.tvECDriver).setText(
            SpanBuilder("快车司机\n时间灵活，在线接单，提升收入").size(
                4,
                19,
                12
            ).span(
                0,
                4
            ).build()
        )

        findViewById<TextView>(R.id.tvTaxiDriver).setText(
            SpanBuilder("出租车司机\n\n在线接单，让您获得更多的订单，提升收入")
                .size(5, 26, 12).span(0, 5)
                .build()
        )

        findViewById<TextView>(R.id.tvRCDriver).setText(
            SpanBuilder("代驾\n时间灵活，在线接单，提升收入" ).size(2, 17, 12).span(0, 2).build()
        )
        findViewById<TextView>(R.id.tvECDriver).setOnClickListener {
            // All three buttons change the same shared registerBody, so the last tap decides
            // serviceModuleIds. Only the 代驾 button also forwards types.
            registerBody.serviceModuleIds = "2"
            AnkoInternals.internalStartActivityForResult(this, RegisterInfoActivity::class.java, 0, arrayOf("data" to registerBody))
        }
        findViewById<TextView>(R.id.tvTaxiDriver).setOnClickListener {
            registerBody.serviceModuleIds = "3"
            AnkoInternals.internalStartActivityForResult(this, RegisterInfoActivity::class.java, 0, arrayOf("data" to registerBody))
        }
        findViewById<TextView>(R.id.tvRCDriver).setOnClickListener {
            registerBody.serviceModuleIds = "4"
            AnkoInternals.internalStartActivityForResult(
                this,
                RegisterInfoActivity::class.java,
                0,
                arrayOf("data" to registerBody, "types" to types)
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is ignored, so an OK result from any of the next screens closes this one
        // with OK as well.
        if (resultCode == RESULT_OK) {
            if (types == "203") {
                AnkoInternals.internalStartActivity(this, LoginSMSActivity::class.java, arrayOf<Pair<String, Any?>>())
            }
            setResult(RESULT_OK)
            finish()
        }

    }

    override fun onBackPressed() {
        if (types == "203") {
            showAuthTips()
        } else {
            super.onBackPressed()
        }
    }

    private fun showAuthTips() {
        val dialog = AuthSuccessDialog()
        dialog.withArguments("msg" to "认证成功后才能继续接单\n是否继续认证")
        // Any status other than 1 starts MainActivity and finishes this screen with
        // RESULT_OK. Status 1 leaves this screen open.
        dialog.setCallback { status, _ ->
            if (status != 1) {
                AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf<Pair<String, Any?>>())
                setResult(RESULT_OK)
                finish()
            }
        }
        dialog.show(supportFragmentManager, "cds")
    }
}
