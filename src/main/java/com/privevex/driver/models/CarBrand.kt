/*
 * A car brand with its models, as common/modelList lists it. Brands sort by initial letter, then
 * name, which is the order the grouped brand list shows them in.
 */
package com.privevex.driver.models

data class CarBrand(val id: String? = "", val name: String? = "", val icon: String? = "", val initial: String = "",
                    val modelList: List<CarModel>? = null) : Comparable<CarBrand> {
    override fun compareTo(other: CarBrand) = compareValuesBy(this, other, { it.initial }, { it.name })
}
