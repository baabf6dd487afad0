/*
 * The envelope parser most screens subscribe with: JsonResponseSubscriber under the names these
 * subscribers use. showToast() decides whether a failure's message is shown; onError(code, msg)
 * receives every failure (a non-zero code, or a transport or parse error as code -1) and, unless
 * overridden, shows it.
 */
package com.privevex.driver.net

import cn.kt.baselib.view.LifecycleHost
import com.privevex.driver.api.JsonResponseSubscriber

abstract class RespSubscriber<T>(host: LifecycleHost?) : JsonResponseSubscriber<T>(host) {
    open fun showToast(): Boolean = true

    open fun onError(code: Int, msg: String) = super.showError(code, msg)

    override fun shouldShowError(): Boolean = showToast()

    override fun showError(code: Int, msg: String?) = onError(code, msg ?: "")
}
