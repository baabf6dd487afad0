/*
 * The driver's evaluations: score, tags and words of each, newest first, 20 a page
 * (driver/evaluate/list) through EvaluateAdapter. Pull down reloads the first page; reaching
 * the end loads the next one, and an empty page steps the counter back.
 */
package com.privevex.driver.ui.user

import android.os.Bundle
import com.privevex.driver.models.Evaluate
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.adapter.EvaluateAdapter
import com.yqtravel.driver.R

class MyEvaluateActivity : PagedListActivity<Evaluate>(R.layout.base_fragment_recycler, "driver/evaluate/list") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的评价"
        list.setAdapter(EvaluateAdapter(rows))
        list.setEmpty("暂无评价")
        load()
    }

    override fun subscriber() = object : RespSubscriber<ArrayList<Evaluate>>(this) {
        override fun onSuccess(resp: ArrayList<Evaluate>?, msg: String?) = addPage(resp)
    }
}
