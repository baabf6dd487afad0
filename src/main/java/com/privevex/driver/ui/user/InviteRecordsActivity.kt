/*
 * Shows the driver's invite totals. A one-page pager holds an InviteRecordsFragment for position
 * 0, and a single POST to more/driver/shareZone fills the count and money fields. onCreate sets up
 * the pager and tabs before it starts the request, so the views already exist when the subscriber
 * writes to them. The driver id comes from the default MMKV store.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.RxUtils
import com.privevex.driver.api.ApiEndpoints
import com.privevex.driver.api.JsonResponseSubscriber
import com.privevex.driver.fragments.InviteRecordsFragment
import com.privevex.driver.models.InviteTotal
import com.privevex.driver.util.ErrorReporter
import com.tencent.mmkv.MMKV
import com.yqtravel.driver.R
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_invite_records.*
import okhttp3.ResponseBody

class InviteRecordsActivity : TitleActivity() {

    /**
     * Read from MMKV on first access, which is when loadInviteRecords builds its request body.
     */
    private val userId by lazy { MMKV.defaultMMKV().decodeString("userId") }
    private val mAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = InviteRecordsFragment.newInstance(position)
            /**
             * There is only one page, so the fragment is only ever created with position 0.
             */
            override fun getCount() = 1
            override fun getPageTitle(position: Int) = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_records)
        setTitle("邀请记录")
        mViewPager.adapter = mAdapter
        mViewPager.offscreenPageLimit = 1
        // Bound after the adapter is assigned, so the tab layout sees a pager that already has its
        // single untitled page.
        mTabLayout.setViewPager(mViewPager)

        loadInviteRecords()
    }

    private fun loadInviteRecords() {
        val request: Flowable<ResponseBody> = ApiEndpoints.getApiService().post(
                "more/driver/shareZone",
                ErrorReporter.toJsonBody(
                        mapOf("driverId" to userId)
                ))
        // The subscriber is typed to InviteTotal, so onSuccess gets that object or null and writes
        // both totals as text.
        RxUtils.applySchedulers(request)
                .subscribe(object : JsonResponseSubscriber<InviteTotal>(this@InviteRecordsActivity) {
                    override fun showError(code: Int, message: String) {
                        super.showError(code, message)
                    }

                    override fun onSuccess(t: InviteTotal?, msg: String?) {
                        text_invite_count.text = t?.totalCount.toString()
                        text_invite_money.text = t?.money.toString()
                    }

                    override fun shouldShowError(): Boolean {
                        return true
                    }
                })
    }
}
