/*
 * Lists the app's runtime permissions with an on/off status for each, and opens the system app
 * settings when any row is tapped. Row views are collected once in onCreate and all get the same
 * click handler. Status texts are recomputed in onResume, so coming back from the settings screen
 * shows any change made there. A status reads 未开启 when PermissionUtils reports the permission
 * denied, otherwise 已开启.
 */
package com.privevex.driver.ui.user

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.kt.baselib.activity.TitleActivity
import com.privevex.driver.util.PermissionUtils
import com.yqtravel.driver.R

class PermissionActivity : TitleActivity() {

    private val permissionViews = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        title = "权限管理"

        // 初始化权限布局
        permissionViews.apply {
            add(findViewById(R.id.p_local_p))
            add(findViewById(R.id.p_mc_p))
            add(findViewById(R.id.p_set_p))
            add(findViewById(R.id.p_file_p))
            add(findViewById(R.id.p_camera_p))
            // This row opens settings like the others, but refreshPermissionStatus sets no status
            // text for it.
            add(findViewById(R.id.p_to))
        }.forEach { permissionView ->
            permissionView?.setOnClickListener {
                PermissionUtils.openAppSettings(this)
            }
        }
    }

    /**
     * Runs after onCreate and again on every return to this screen, which keeps the labels
     * current.
     */
    override fun onResume() {
        super.onResume()
        // 根据权限授权状态更新界面
        refreshPermissionStatus()
    }

    private fun refreshPermissionStatus() {
        // 更新权限状态为文本
        findViewById<TextView>(R.id.p_local).text = getPermissionStatus(Manifest.permission.ACCESS_FINE_LOCATION)
        findViewById<TextView>(R.id.p_mc).text = getPermissionStatus(Manifest.permission.RECORD_AUDIO)
        findViewById<TextView>(R.id.p_set).text = getPermissionStatus(Manifest.permission.READ_PHONE_STATE)
        findViewById<TextView>(R.id.p_file).text = getPermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        findViewById<TextView>(R.id.p_camera).text = getPermissionStatus(Manifest.permission.CAMERA)
    }

    private fun getPermissionStatus(permission: String): String {
        return if (PermissionUtils.isDenied(this, permission)) "未开启" else "已开启"
    }
}
