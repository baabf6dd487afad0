/*
 * Shows a driver's notices and messages in a pull-to-refresh list and marks an entry read when it
 * is tapped. On first visibility the fragment sets the empty-state text and image and wires the
 * click handler. It then posts the driver id to the list endpoint, and NoticeListSubscriber
 * replaces the shared noticeMsgs list with the result. A tap posts to the read endpoint, and
 * MarkReadSubscriber flips the matching read flag, redraws the list, and opens notices in a web
 * page.
 */
package com.privevex.driver.ui.user.notice

import cn.kt.baselib.activity.WebViewActivity
import cn.kt.baselib.fragment.RecyclerFragment
import cn.kt.baselib.view.LifecycleHost
import cn.kt.baselib.utils.RxUtils
import cn.kt.baselib.view.SwipeRefreshRecyclerLayout.Mode
import com.google.gson.JsonObject
import com.privevex.driver.models.NoticeMsg
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.NoticeMsgAdapter
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.Flowable
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity

class NoticeMessageFragment: RecyclerFragment(){

    /**
     * Read from the default MMKV store on first use and then kept for the fragment's lifetime, so
     * both requests send the same driverId.
     */
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    private var page:Int=1
    private val noticeMsgs=ArrayList<NoticeMsg>()
    private val noticeMsgAdapter by lazy { NoticeMsgAdapter(noticeMsgs) }

    override fun getMode()=  Mode.Top

    override fun setAdapter() = noticeMsgAdapter
    override fun onFirstVisibleToUser() {

        showEmpty(
                "您当前没有公告消息", imgRes = R.mipmap.empty_msg
        )

        // The adapter's position is used as an index into noticeMsgs, the list the adapter was
        // built with, so the two must stay in step.
        noticeMsgAdapter.setOnItemClickListener {
            _,position->
            val msg= noticeMsgs[position]
            markRead( msg )
        }
        showLoading()
        fetchNoticeList ()

    }

    private fun fetchNoticeList () {
        //driver/message/list
        val body = ErrorReporter.toJsonBody(mapOf(
                "driverId" to userId
        ))

        val flowable: Flowable<ResponseBody> = ApiEndpoints.getApiService().post(
                "driver/message/list",
                body
        )
        RxUtils.applySchedulers(flowable)
                .subscribe(
                    NoticeListSubscriber(
                            true,
                            this,
                            this,
                            this@NoticeMessageFragment
                    )
                )

    }

    private fun markRead (msg: NoticeMsg) {
        //driver/message/read
        showLoading()
        // A null id is sent as an empty string, and that same value is later appended to the
        // notice URL.
        val id=msg.id ?: ""
        val body = ErrorReporter.toJsonBody(mapOf(
                "id" to id,
                "driverId" to userId
        ))

        val flowable: Flowable<ResponseBody> = ApiEndpoints.getApiService().post(
                "driver/message/read",
                body
        )
        RxUtils.applySchedulers(flowable)
                .subscribe(
                    MarkReadSubscriber(
                            true,
                            this,
                            this,
                            this@NoticeMessageFragment,
                            msg, id
                    )
                )
    }
    /**
     * Empties the list and tells the adapter to redraw all rows at once.
     */
    fun onClear() {
        noticeMsgs.clear()
        noticeMsgAdapter.notifyDataSetChanged()
    }

    override fun pullDownRefresh() {
        super.pullDownRefresh()

        page=1

        // A refresh reloads the whole list, because each successful fetch replaces the contents
        // rather than appending to them.
        fetchNoticeList  ()
    }
    override fun loadMore() {
        super.loadMore()
    }

    /**
     * Handles the read request's response for one tapped message, holding the fragment, the
     * message and its id so that the reply can update that row.
     */
    private  class MarkReadSubscriber(
        errorEnabled: Boolean,
        lifecycleHost: LifecycleHost?,
        lifecycle: LifecycleHost,
        private val fragment: NoticeMessageFragment,
        private val msg: NoticeMsg,
        private val id: String
    ) : RespSubscriber<JsonObject>(lifecycle) {

        private val lifecycleHost: LifecycleHost?
        private val errorEnabled: Boolean


        override fun onSuccess(
            result: JsonObject?,
            message: String?
        ) {
            // isMessage 1 sets messageIsRead; any other value sets noticeIsRead. For example, 0
            // marks a notice as read.
            if(msg.isMessage==1){
                msg.messageIsRead=1
            }else{
                msg.noticeIsRead=1
            }

            fragment.noticeMsgAdapter.notifyDataSetChanged()

            // Only notices (isMessage 0) open WebViewActivity, with the notice URL followed by the id,
            // such as the base URL plus "42".
            if(msg.isMessage==0){
                //公告
                fragment.requireActivity()
                    .startActivity<WebViewActivity>(
                        "url" to (ApiEndpoints.getNoticeUrl()+id),
                        "title" to "公告详情"
                    )
            }



        }


        /**
         * Returns the constructor flag; both call sites in this fragment pass true.
         */
        override fun showToast(): Boolean {
            return errorEnabled
        }


        override fun onError(code: Int, errorMsg: String) {
            super.onError(code, errorMsg)
        }

        init {
            this.lifecycleHost = lifecycleHost
            this.errorEnabled = errorEnabled
        }
    }


    /**
     * Handles the list request's response and writes the results into the fragment's list.
     */
    private class NoticeListSubscriber(
        errorEnabled: Boolean,
        lifecycleHost: LifecycleHost?,
        lifecycle: LifecycleHost,
        private val fragment: NoticeMessageFragment
    ) : RespSubscriber<ArrayList<NoticeMsg>>(lifecycle) {

        private val lifecycleHost: LifecycleHost?
        private val errorEnabled: Boolean


        override fun onSuccess(
            result: ArrayList<NoticeMsg>?,
            message: String?
        ) {
            fragment.run {
                // Clearing first makes each fetch a full replacement; a null or empty result
                // leaves the list empty.
                noticeMsgs.clear()
                if(!result.isNullOrEmpty()){
                    noticeMsgs.addAll(result)
                }
                fragment.noticeMsgAdapter.notifyDataSetChanged()
            }

        }


        override fun showToast(): Boolean {
            return errorEnabled
        }


        override fun onError(code: Int, errorMsg: String) {
            super.onError(code, errorMsg)
        }

        init {
            this.lifecycleHost = lifecycleHost
            this.errorEnabled = errorEnabled
        }
    }


}
