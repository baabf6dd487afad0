/*
 * Callback that accepts an int and a nullable string and ignores both.
 */
package com.privevex.driver.ui.replace_car.fragments

object EmptyPageCallback : (Int, String?) -> Unit {
    override fun invoke(p: Int, s: String?) {

    }
}
