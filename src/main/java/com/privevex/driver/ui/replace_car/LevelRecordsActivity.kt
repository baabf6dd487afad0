/*
 * The level's record: the driver's experience changes, newest first, 20 a page
 * (rank/driver/records) through LevelRecordAdapter. Pull down reloads the first page; reaching
 * the end loads the next one, and an empty page steps the counter back.
 */
package com.privevex.driver.ui.replace_car

import android.os.Bundle
import com.privevex.driver.models.LevelDetail
import com.privevex.driver.net.RespSubscriber
import com.privevex.driver.ui.user.PagedListActivity
import com.privevex.driver.ui.user.adapter.LevelRecordAdapter
import com.yqtravel.driver.R

class LevelRecordsActivity : PagedListActivity<LevelDetail>(R.layout.base_fragment_recycler, "rank/driver/records") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "段位明细"
        list.setAdapter(LevelRecordAdapter(rows))
        list.setEmpty("暂无记录")
        load()
    }

    override fun subscriber() = object : RespSubscriber<ArrayList<LevelDetail>>(this) {
        override fun onSuccess(resp: ArrayList<LevelDetail>?, msg: String?) = addPage(resp)
    }
}
