/*
 * Holds one evaluation, and data-class equality and copy consider only id.
 */
package com.privevex.driver.models

data class Evaluate(
        val id: String? = ""
) {
    val serviceScore: Double? = 0.0
    val templateContent: String? = ""
    val createTime: String? = ""
    val detail: String? = ""

}
