/*
 * The last registration step: the driver takes a face photo (SelectPhotoDialog), which is uploaded
 * and sent with the rest of the RegisterBody to driver/register. RegisterResponseSubscriber then
 * opens FinishRegisterActivity, whose OK ends this screen with OK.
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.kt.baselib.activity.SelectPhotoDialog
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.autoDispose
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.RegisterBody
import com.privevex.driver.util.ErrorReporter
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import java.io.File

/**
 * Collects the driver's face photo and finishes registration. A photo taken through
 * SelectPhotoDialog (request 1) is previewed and uploaded, and the returned URL is stored in the
 * shared registerBody. "Next" is allowed only once that URL exists; it then posts the whole body
 * as JSON to driver/register. An OK result under request code 2 ends this screen with OK.
 */
class FaceRegisterBackupActivity : TitleActivity() {
    /**
     * The starter must pass a RegisterBody as "data"; the cast fails on first access otherwise.
     */
    private val registerBody by lazy { intent.getSerializableExtra("data") as RegisterBody }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_register)
        title = "人脸采集"
        findViewById<TextView>(R.id.tv_take).setOnClickListener { startActivityForResult<SelectPhotoDialog>(1) }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // faceUrl is set only after an upload succeeds, so the driver cannot go on before
            // that.
            if (registerBody.faceUrl.isNullOrEmpty()) toast("请先拍摄人脸照片") else register()
        }
    }

    private fun register() {
        showLoading()
        ApiEndpoints.getApiService().post("driver/register", ErrorReporter.toJsonBody(registerBody.toMap()))
            .applySchedulers().subscribe(RegisterResponseSubscriber(true, this, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        // This is checked before any photo path is read, because this result carries no path.
        if (requestCode == 2) {
            setResult(RESULT_OK, Intent())
            finish()
            return
        }
        val path = data?.getStringExtra(SelectPhotoDialog.RESULT_PATH) ?: return
        findViewById<ImageView>(R.id.iv_face).setImageBitmap(BitmapFactory.decodeFile(path))
        showLoading()
        // If the upload fails, faceUrl keeps its previous value, although the preview already
        // shows the new photo.
        ApiEndpoints.uploadFile(this, File(path)).applySchedulers()
            .subscribe({ hideLoading(); registerBody.faceUrl = it }, { hideLoading(); showMessage("上传失败") }).autoDispose(this)
    }
}
