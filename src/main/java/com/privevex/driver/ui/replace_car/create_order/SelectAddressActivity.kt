/*
 * Picks a place for an order: the driver types a name and searches (the keyboard's search key),
 * the places found in the given city (extras endCity, endCityId) are listed, and a tap returns the
 * place as extras name, city, cityId, adCode and latLng with RESULT_OK. Extra type 1 means the
 * destination is picked, otherwise the start.
 */
package com.privevex.driver.ui.replace_car.create_order

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.applySchedulers
import cn.kt.baselib.utils.autoDispose
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.privevex.driver.application.MApplication
import com.yqtravel.driver.R
import io.reactivex.Flowable

class SelectAddressActivity : TitleActivity() {
    private val pois = ArrayList<PoiItem>()
    private val adapter by lazy { ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) }
    private val city by lazy { intent.getStringExtra("endCity") ?: MApplication.city }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_address)
        title = if (intent.getIntExtra("type", 0) == 1) "选择目的地" else "选择出发地"
        val list = findViewById<ListView>(R.id.lv_poi)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> select(pois[position]) }
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, _, _ ->
            search(v.text.toString().trim())
            true
        }
    }

    /** Searches the city around the driver's position; the search blocks, so it runs on io. */
    private fun search(keyword: String) {
        if (keyword.isEmpty()) return
        val poiSearch = PoiSearch(this, PoiSearch.Query(keyword, "", city))
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(MApplication.latitude, MApplication.longitude), 50000)
        Flowable.fromCallable { poiSearch.searchPOI() }.applySchedulers().subscribe({ result ->
            pois.clear()
            pois.addAll(result.pois)
            adapter.clear()
            adapter.addAll(pois.map { it.title })
        }, { showMessage("搜索失败") }).autoDispose(this)
    }

    private fun select(poi: PoiItem) {
        val point = poi.latLonPoint
        setResult(RESULT_OK, Intent().putExtra("name", poi.title).putExtra("city", poi.cityName)
            .putExtra("cityId", intent.getStringExtra("endCityId")).putExtra("adCode", MApplication.adCode)
            .putExtra("latLng", LatLng(point.latitude, point.longitude)))
        finish()
    }
}
