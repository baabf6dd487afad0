/*
 * Builds the recommend-friends screen by restyling the title bar to white text on c_18 and wiring
 * three entry points: invite records, a web page of recommendation notes, and QrShareDialog. It
 * then draws a QR bitmap from shareUserUrl plus the stored userId.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.support.v4.content.ContextCompat
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.activity.WebViewActivity
import com.king.zxing.util.CodeUtils
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.application.MApplication
import com.privevex.driver.ui.user.dialog.QrShareDialog
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import kotlinx.android.synthetic.main.activity_recommend_friends.*
import org.jetbrains.anko.startActivity

class RecommendFriendsActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_friends)

        statusBar().setColorRes(R.color.c_18).init()

        setTitle(getString(R.string.str_recommend_friends))
        titleView().setTextColor(ContextCompat.getColor(this, R.color.white))
        backView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.back_white, 0, 0, 0)
        titleLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.c_18))
        rightTextView().text = "邀请记录"
        rightTextView().setTextColor(ContextCompat.getColor(this, R.color.white))

        rightTextView().setOnClickListener {
            startActivity<InviteRecordsActivity>()
        }

        // The URL is built when the view is tapped, so it uses whatever value inviteUrl holds at
        // that moment.
        tv_recommend_info.setOnClickListener {
            startActivity<WebViewActivity>(
                    "url" to ApiEndpoints.baseUrl + inviteUrl,
                    "title" to "推荐说明"
            )
        }

        tv_next.setOnClickListener {
            // Each tap shows a new dialog instance under the fragment tag "sd".
            QrShareDialog().show(supportFragmentManager, "sd")
        }

        getData()

    }

    /**
     * inviteUrl is read only by the info click listener.
     */
    private var inviteUrl = ""

    // Shows the user's share link as a QR code
    private fun getData() {
        val userId = MMKV.defaultMMKV().decodeString("userId")
        // the invite page's path is an app setting, as the other pages' are
        inviteUrl = (application as MApplication).appSettings.firstOrNull { it.keyStr == "inviteUrl" }?.valueStr ?: ""
        // The userId is appended directly to shareUserUrl with no separator added.
        val content = ApiEndpoints.shareUserUrl + userId

        val bitmap = CodeUtils.createQRCode(content, 600, R.mipmap.ic_launcher)

        iv_qrcode.setImageBitmap(bitmap)
    }

}
