/*
 * Debug screen that overrides the API base URL and the socket host and port. The values are stored
 * as Gson-serialized Config JSON under the key "config" in the default MMKV instance. Save and
 * reset only write or remove that key, which is why each toast says a restart is needed.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity

import com.google.gson.Gson
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.models.Config
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class DebugSettingActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_setting_activty)
        setTitle("设置请求地址")
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // All three fields are trimmed and must be non-empty. The checks run in order and stop
            // at the first blank field with a toast.
            val url = findViewById<EditText>(R.id.et_content).text.toString().trim()
            val socketHost = findViewById<EditText>(R.id.et_content1).text.toString().trim()
            val socketPort = findViewById<EditText>(R.id.et_content2).text.toString().trim()
            if (url.isEmpty()) {
                Toast.makeText(this, "接口地址不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (socketHost.isEmpty()) {
                Toast.makeText(this, "socket地址不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (socketPort.isEmpty()) {
                Toast.makeText(this, "socket端口不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val config = Config(socketHost)
            config.baseUrl = url
            // The port must be a plain decimal integer within Int range; anything else is refused.
            config.port = socketPort.toIntOrNull() ?: run {
                Toast.makeText(this, "socket端口格式不正确", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val json = Gson().toJson(config)
            MMKV.defaultMMKV().encode("config", json)
            Toast.makeText(this, "保存成功，重启生效", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.tv_reset_default).setOnClickListener {
            MMKV.defaultMMKV().removeValueForKey("config")
            Toast.makeText(this, "重置成功，重启生效", Toast.LENGTH_SHORT).show()
        }

        // The stored JSON is only checked for presence. When it exists, the fields show the
        // current ApiEndpoints values rather than its parsed contents; otherwise they keep the
        // layout's defaults.
        val config = MMKV.defaultMMKV().decodeString("config")
        if(!config.isNullOrEmpty()){
            findViewById<EditText>(R.id.et_content).setText(ApiEndpoints.baseUrl)
            findViewById<EditText>(R.id.et_content1).setText(ApiEndpoints.socketServer)
            findViewById<EditText>(R.id.et_content2).setText(ApiEndpoints.socketPort.toString())
        }
    }

}
