/*
 * The dialling-code picker: the codes that ship with the app (assets/country_codes.json), grouped
 * by initial through SelectCountyCodeAdapter. A tap returns the chosen code as extra "code".
 */
package com.privevex.driver.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.kt.baselib.activity.TitleActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privevex.driver.models.CountryCode
import com.privevex.driver.ui.user.adapter.SelectCountyCodeAdapter
import com.yqtravel.driver.R

/**
 * Lists the dialling codes bundled with the app and returns the tapped one.
 */
class SelectCountryCodeActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_country_code)
        title = "选择国家和地区"
        val adapter = SelectCountyCodeAdapter(this)
        val list = findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Reads the whole asset as text; Kotlin's reader() decodes it as UTF-8.
        val json = assets.open("country_codes.json").reader().use { it.readText() }
        // The anonymous TypeToken subclass keeps the ArrayList<CountryCode> element type, which
        // Gson needs to build CountryCode rows.
        adapter.setDatas(Gson().fromJson<ArrayList<CountryCode>>(json, object : TypeToken<ArrayList<CountryCode>>() {}.type))
        // Only the entity is used. Its code goes back as extra "code" with RESULT_OK.
        adapter.setOnItemContentClickListener { _, _, _, entity ->
            setResult(RESULT_OK, Intent().putExtra("code", entity.code))
            finish()
        }
    }
}
