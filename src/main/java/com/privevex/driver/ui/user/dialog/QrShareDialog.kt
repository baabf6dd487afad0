/*
 * Shares the app: the driver's invite link (ApiEndpoints.shareUserUrl + the driver's id) as a QR
 * code for another person to scan.
 */
package com.privevex.driver.ui.user.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.ImageView
import com.king.zxing.util.CodeUtils
import com.privevex.driver.api.ApiEndpoints
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class QrShareDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = ApiEndpoints.shareUserUrl + MMKV.defaultMMKV().decodeString("userId")
        val image = ImageView(requireContext())
        image.setImageBitmap(CodeUtils.createQRCode(content, 600, R.mipmap.ic_launcher))
        return AlertDialog.Builder(requireContext()).setTitle("扫码下载注册").setView(image)
            .setPositiveButton("关闭", null).create()
    }
}
