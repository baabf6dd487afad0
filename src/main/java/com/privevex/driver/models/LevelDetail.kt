/*
 * Records a behavior with its experience value, and equality and copy use only id.
 */
package com.privevex.driver.models

data class LevelDetail(
        val id: String? = ""
) {
    val serviceType: Int? = 0
    val behaviorType: Int? = 0
    val behaviorMsg: String? = ""
    val experience: Double? = 0.0
    val createTime: String? = ""

}
