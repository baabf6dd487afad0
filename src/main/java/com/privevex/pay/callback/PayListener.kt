/*
 * Callback a payment flow can invoke when a payment succeeds.
 */
package com.privevex.pay.callback

interface PayListener {
    fun onPaySuccess()
}
