/*
 * The face check on entry. With the check on (MApplication authOpen) the driver takes a photo of
 * their face, and the face engine compares it with the face stored at sign-up (MMKV userFaceUrl,
 * fetched from the server); a match goes on to the home screen. With the check off it goes there
 * at once.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.kt.baselib.activity.SelectPhotoDialog
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.autoDispose
import com.privevex.driver.application.MApplication
import com.privevex.driver.faceserver.AppManager
import com.privevex.driver.ui.MainActivity
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class FaceAuthActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!MApplication.authOpen) {
            goHome()
            return
        }
        setContentView(R.layout.activity_face_auth)
        title = "人脸识别"
        findViewById<View>(R.id.tv_start).setOnClickListener { startActivityForResult<SelectPhotoDialog>(0) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra(SelectPhotoDialog.RESULT_PATH)
        if (resultCode != RESULT_OK || path == null) return
        showLoading()
        Flowable.fromCallable {
            val manager = AppManager.getInstance()
            manager.init(this)
            val url = MMKV.defaultMMKV().decodeString("userFaceUrl") ?: ""
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.byteStream().use {
                manager.register(BitmapFactory.decodeStream(it))
            }
            manager.extract(BitmapFactory.decodeFile(path))!!
        }
            .flatMap { FaceCompareFunction(it).apply(path) }
            .applySchedulers()
            .subscribe({
                hideLoading()
                if (it.similar >= 0.8f) goHome() else toast("人脸比对未通过，请重试")
            }, {
                hideLoading()
                toast("未识别到人脸，请重试")
            })
            .autoDispose(this)
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    private fun goHome() {
        startActivity<MainActivity>()
        finish()
    }
}
