/*
 * Stand-in for the base library's SelectPhotoDialog (cn.kt.baselib): a dialog-styled screen
 * offering "take a photo" (the host's camera) or "pick from the album" (the host's image picker).
 * The photo is saved as a JPEG in the app's cache and its file path returned under RESULT_PATH
 * with RESULT_OK; cancel or a failed pick returns RESULT_CANCELED.
 */
package cn.kt.baselib.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.yqtravel.driver.R
import java.io.File

class SelectPhotoDialog : AppCompatActivity() {

    companion object {
        /** Result extra: the picked photo's file path. */
        const val RESULT_PATH = "result_path"
        private const val CAMERA = 1
        private const val ALBUM = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_select_photo)
        findViewById<View>(R.id.base_take_photo).setOnClickListener {
            pick(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA)
        }
        findViewById<View>(R.id.base_pick_photo).setOnClickListener {
            pick(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), ALBUM)
        }
        findViewById<View>(R.id.base_cancel).setOnClickListener { finish() }
    }

    private fun pick(intent: Intent, requestCode: Int) {
        if (intent.resolveActivity(packageManager) != null) startActivityForResult(intent, requestCode) else finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = File(cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        val saved = resultCode == Activity.RESULT_OK && data != null && try {
            when (requestCode) {
                // The camera hands back its picture as the "data" bitmap
                CAMERA -> file.outputStream().use { (data.extras?.get("data") as Bitmap).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // The picker hands back the image's address: copy it out
                else -> contentResolver.openInputStream(data.data!!)!!.use { input -> file.outputStream().use { input.copyTo(it) } } > 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (saved) setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_PATH, file.absolutePath))
        finish()
    }
}
