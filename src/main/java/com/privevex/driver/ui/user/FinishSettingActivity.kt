/*
 * Shows the completion screen of a three-step setting flow, with all three step dots and labels
 * marked selected. Both buttons return RESULT_OK and close the screen. The withdraw button first
 * starts WithdrawActivity, so the caller gets its result while the withdraw screen opens.
 */
package com.privevex.driver.ui.user

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import cn.kt.baselib.activity.TitleActivity
import com.yqtravel.driver.R
import org.jetbrains.anko.startActivity

class FinishSettingActivity : TitleActivity() {

    /**
     * <p>
     * on create.
     * </p>
     *
     * @param savedInstanceState a [Bundle] object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_setting)
        setTitle(getString(R.string.user_finish_setting))
        findViewById<TextView>(R.id.tv_back_wallet).setOnClickListener { _ ->
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener { _ ->
            this@FinishSettingActivity.startActivity<WithdrawActivity>()
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Every step indicator is selected unconditionally, so the flow always shows as complete
        // and no step state is read.
        findViewById<TextView>(R.id.tv_dot_step1).isSelected = true
        findViewById<TextView>(R.id.tv_dot_step2).isSelected = true
        findViewById<TextView>(R.id.tv_dot_step3).isSelected = true
        findViewById<TextView>(R.id.tv_step1).isSelected = true
        findViewById<TextView>(R.id.tv_step2).isSelected = true
        findViewById<TextView>(R.id.tv_step3).isSelected = true
    }
}
