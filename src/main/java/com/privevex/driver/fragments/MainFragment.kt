/*
 * Holds user fields read lazily from the default MMKV store, plus nested response subscribers that
 * each react to one network call by updating this fragment. Every subscriber passes a lifecycle
 * host to RespSubscriber and returns its shouldShow flag from showToast. Most keep a fragment
 * reference and call back into it on success: setting workState, refreshing buttons, toggling the
 * message badge, reloading exams or opening a notice page. Errors go to the base onError, and only
 * the message-state subscriber adds its own step there.
 */
package com.privevex.driver.fragments

import cn.kt.baselib.net.LifecycleHost
import cn.kt.baselib.ui.BaseFragment
import cn.kt.baselib.utils.getNonNull
import cn.kt.baselib.utils.hide
import cn.kt.baselib.utils.show
import com.google.gson.JsonObject
import com.privevex.driver.models.NoticeMsg
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.WebActivity
import com.privevex.driver.util.SoundPlayer
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_main.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class MainFragment : BaseFragment() {
    /**
     * Each value is read from MMKV once, on first access, so later writes to the same keys are not
     * seen by this fragment.
     */
    private val userStatus by lazy { MMKV.defaultMMKV().decodeString("userStatus") }
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    private val userNick by lazy { MMKV.defaultMMKV().decodeString("userNick") }
    private val userPhone by lazy { MMKV.defaultMMKV().decodeString("userPhone") }

    /**
     * The state passed in is applied to the fragment only after the request succeeds.
     */
    class CountSubscriber(
        val shouldShow: Boolean,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment,
        private val state: Int
    ) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            // The state is stored first so the check below and triggerWorkButtons both see the new
            // value; a positive state enqueues sound 2, zero or a negative state enqueues sound 3.
            fragment.workState = state
            if (fragment.workState > 0) {
                SoundPlayer.getInstance(fragment.activity).enqueue(2)
            } else {
                SoundPlayer.getInstance(fragment.activity).enqueue(3)
            }
            fragment.triggerWorkButtons()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    /**
     * A successful response is ignored, so this subscriber only gives the base class's toast and
     * error handling.
     */
    class NoopSubscriber(val shouldShow: Boolean, lifecycle: LifecycleHost) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    class MsgStateSubscriber(
        val shouldShow: Boolean,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment
    ) :
        RespSubscriber<Int?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: Int?, msg: String?) {
            // Elvis binds tighter than the comparison, so this reads as (resp ?: 0) > 0: a null
            // count counts as 0, hides the badge and runs runEmptyEvent.
            if (resp ?: 0 > 0) {
                fragment.tv_msg_state.show()
            } else {
                fragment.tv_msg_state.hide()
                fragment.runEmptyEvent()
            }
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
            // runEmptyEvent runs on a failed request too, so the fragment moves on the same way as
            // for a zero count.
            fragment.runEmptyEvent()
        }
    }

    class AuditResultSubscriber(
        val shouldShow: Boolean,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment
    ) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            // getNonNull is given false, used when the flag is absent.
            val flag: Boolean? = resp?.getNonNull("flag", false)
            if (flag!!) {
                fragment.toast("考核通过")
            } else {
                fragment.toast("考核失败")
            }
            // The exam list is reloaded after either toast, whatever the result.
            fragment.triggerExamLoad()
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }

    class NoticeDetailSubscriber(
        val shouldShow: Boolean,
        lifecycle: LifecycleHost,
        private val fragment: MainFragment,
        private val notice: NoticeMsg,
        private val linkSuffix: String
    ) :
        RespSubscriber<JsonObject?>(lifecycle) {

        override fun showToast(): Boolean {
            return shouldShow
        }

        override fun onSuccess(resp: JsonObject?, msg: String?) {
            // The notice is marked read in memory before the page opens; the link is the notice
            // base URL with linkSuffix appended.
            notice.noticeIsRead = 1

            fragment.startActivity<WebActivity>(
                "link" to "${ApiEndpoints.getNoticeUrl()}$linkSuffix",
                "title" to "公告详情"
            )
        }

        override fun onError(code: Int, msg: String) {
            super.onError(code, msg)
        }
    }
}
