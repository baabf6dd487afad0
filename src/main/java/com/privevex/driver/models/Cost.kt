/*
 * One fare of a line: the kind of service and its price per person.
 */
package com.privevex.driver.models

data class Cost(val serviceType: String? = "", val cost: String? = "")
