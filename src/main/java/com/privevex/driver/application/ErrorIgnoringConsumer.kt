/*
 * Discards any Throwable it receives: accept forwards it to ignoreError, whose body is empty.
 */
package com.privevex.driver.application

import io.reactivex.functions.Consumer

/**
 * 忽略异常处理 consumer
 */
internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    fun ignoreError(e: Throwable) {
    }
}
