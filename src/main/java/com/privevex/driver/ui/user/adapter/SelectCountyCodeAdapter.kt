/*
 * Feeds an indexable country-code list, where the IndexableAdapter base asks for two row kinds:
 * index-letter title rows and country rows. Both kinds are inflated from the given context and
 * wrapped in the baselib ViewHolder, which is why both bind methods can cast back to it.
 */
package com.privevex.driver.ui.user.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.privevex.driver.models.CountryCode
import com.yqtravel.driver.R

import cn.kt.baselib.adapter.util.ViewHolder
import me.yokeyword.indexablerv.IndexableAdapter

class SelectCountyCodeAdapter(val context: Context) : IndexableAdapter<CountryCode>() {

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title_list_country_code, parent, false))
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_country_code, parent, false))
    }

    /**
     * Shows the name followed by the dialling code, so a code of 86 renders as "+86" after the
     * country name.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: CountryCode?) {
        (holder as ViewHolder).setText(R.id.tv_content, "${entity?.name} +${entity?.code}")
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        (holder as ViewHolder).setText(R.id.tv_title, indexTitle)
    }

}
