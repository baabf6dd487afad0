/*
 * Declares a contract for modules that report their own name as a string.
 */
package com.privevex.driver.ui.common

interface ServiceModule {
    fun name(): String
}
