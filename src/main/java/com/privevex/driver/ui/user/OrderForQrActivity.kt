/*
 * Shows a QR code for the driver to present. ApiEndpoints.shareQrUrl with the stored user id
 * appended is encoded into a 600-pixel square bitmap, with the launcher icon passed as its logo,
 * and placed in iv_qrcode. The back text simply finishes the activity.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.kt.baselib.activity.BaseActivity
import com.king.zxing.util.CodeUtils
import com.privevex.driver.api.ApiEndpoints
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class OrderForQrActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_for_qr)
        statusBar().setColorRes(android.R.color.transparent).init()

        setupBackButton()
        showQrCode()
    }

    private fun setupBackButton() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }

    private fun showQrCode() {
        // Read again each time the screen is created, so the code always reflects the currently
        // stored id.
        val userId = MMKV.defaultMMKV().decodeString("userId")

        // 生成二维码
        val qrCodeBitmap = CodeUtils.createQRCode(
            ApiEndpoints.shareQrUrl + userId, // 二维码网站
            600, // 二维码的宽度和高度
            R.mipmap.ic_launcher
        )

        // 设置生成的二维码图像
        val imageView = findViewById<ImageView>(R.id.iv_qrcode)
        imageView.setImageBitmap(qrCodeBitmap)
    }
}
