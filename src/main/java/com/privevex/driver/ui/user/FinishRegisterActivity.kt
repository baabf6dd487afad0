/*
 * Shows the final registration screen. Its only exit is the confirm button, which returns
 * RESULT_OK to the caller.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import com.yqtravel.driver.R

class FinishRegisterActivity : TitleActivity() {

    /**
     * <p>
     * on create.
     * </p>
     *
     * @param savedInstanceState a [Bundle] object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_register)
        setTitle("完成注册流程")
        // Hiding the back view, together with the empty onBackPressed, leaves tv_sure as the only
        // way off this screen.
        RxUtils.hide(backView())
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { v ->
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
