/*
 * Lets the user write feedback, shows a weighted character count while they type, and posts the
 * trimmed text with the stored user id to the feedback endpoint. onCreate wires the title bar's
 * right button to feedback() and subscribes to the content field. feedback() checks the input,
 * shows progress, then passes the response to FeedbackSubscriber, which closes this screen on
 * success.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.view.LengthEditText

import com.jakewharton.rxbinding2.widget.RxTextView
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R

class FeedBackActivity : TitleActivity() {

    /**
     * Read lazily from MMKV on first access, so it is null if no userId was stored.
     */
    private val userId: String? by lazy { MMKV.defaultMMKV().decodeString("userId") }

    /**
     * <p>
     * on create.
     * </p>
     *
     * @param savedInstanceState a {@link Bundle} object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setTitle(getString(R.string.str_feed_back))
        rightTextView().text = getString(R.string.str_submit)
        rightTextView().setOnClickListener { feedback() }

        RxTextView.textChanges(findViewById<LengthEditText>(R.id.et_content)).skipInitialValue().subscribe {
            var s: CharSequence? = it
            if (s == null) {
                s = ""
            }
            // ASCII characters count as half a character
            var count = 0.0
            // Example: "ab中" counts 0.5 + 0.5 + 1 = 2.0, and toInt() truncates, so a single "a"
            // shows 0.
            for (i in 0 until s!!.length) {
                count += if (s[i].toInt() < 128) 0.5f else 1f

            }
            findViewById<TextView> (R.id.tv_count).text = getString(R.string.str_feed_back_count, count.toInt())
        }.also {
            RxUtils.autoDispose(it, this)
        }
    }

    /**
     * submit feedback
     */
    private fun feedback() {
        // Trimmed, so input made only of whitespace is rejected like empty input.
        var content = findViewById<LengthEditText>(R.id.et_content).text.toString().trim()
        if (content.isEmpty()) {
            val toast = Toast.makeText(this, "我们的进步离不开您的每一个建议，期待你的心声！", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        
        showLoading()
        RxUtils.applySchedulers(ApiEndpoints.getApiService().post("more/feedback", ErrorReporter.toJsonBody(mapOf(
                "userId" to userId,
                "content" to content,
                "userType" to "2"
        ))))
                .subscribe(FeedbackSubscriber(true, this, this, this))
    }
}
