/*
 * A country or region and its dialling code, as listed in assets/country_codes.json; the list is
 * grouped by the initial of its pinyin (or English) name.
 */
package com.privevex.driver.models

import me.yokeyword.indexablerv.IndexableEntity

data class CountryCode(val name: String? = "", val code: String? = "", val pinyin: String? = "") : IndexableEntity {
    override fun getFieldIndexBy(): String = pinyin ?: ""
}
