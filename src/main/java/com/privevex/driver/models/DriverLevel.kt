/*
 * The driver's rank: its level and badge, the settlement and peak times, and the service, active
 * and contribution experience (value, the next level's target, the current mark).
 */
package com.privevex.driver.models

data class DriverLevel(val rankLevel: Int? = 1) {
    val rankUrl: String? = ""
    val lastSettlementTime: String? = ""
    val fastigiumTime: String? = ""
    val assignTime: String? = ""
    val serviceExperience: Double = 0.0
    val serviceExperienceNext: Double = 0.0
    val serviceExperienceNow: Double = 0.0
    val activeExperience: Double = 0.0
    val activeExperienceNext: Double = 0.0
    val activeExperienceNow: Double = 0.0
    val contributionExperience: Double = 0.0
    val contributionExperienceNext: Double = 0.0
    val contributionExperienceNow: Double = 0.0
}
