/*
 * Stand-in for the base library's (cn.kt.baselib) extension helpers: Rx scheduling and disposal,
 * view visibility, number formats, Gson JsonObject getters, dialing and the step-indicator styles.
 * RxUtils holds the same operations in object form.
 */
package cn.kt.baselib.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import cn.kt.baselib.view.LifecycleHost
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat

// ---- Rx ----

/** Does the work on the IO scheduler and delivers the results on the main thread. */
fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** The Observables the app schedules are view events, subscribed on the thread that made them:
 *  only the delivery moves to the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/** Subscribes on the IO scheduler; results stay on it. */
fun <T> Flowable<T>.ioScheduler(): Flowable<T> = subscribeOn(Schedulers.io())

/** Hands the subscription to [host], which disposes it when it ends. */
fun Disposable.autoDispose(host: LifecycleHost) = host.addDisposable(this)

// ---- Views ----

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Opens the dialer with [phone]. */
fun Context.callPhone(phone: String?) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

private const val STEP_ACTIVE = 0xFFFB6E55.toInt()
private const val STEP_IDLE = 0xFFB0B0B0.toInt()

/** The current step's number: white on a filled circle. */
fun TextView.setStepDotStyle() {
    setTextColor(Color.WHITE)
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(STEP_ACTIVE)
    }
}

/** The current step's caption. */
fun TextView.setStepTextStyle() = setTextColor(STEP_ACTIVE)

/** A step not reached yet: grey text. */
fun TextView.setStepDefaultStyle() = setTextColor(STEP_IDLE)

// ---- Numbers ----

/** [pattern] as in DecimalFormat; null counts as 0. The default drops trailing zeros: 35.5, 12. */
fun Double?.formatNumber(pattern: String = "#0.##"): String = DecimalFormat(pattern).format(this ?: 0.0)

/** A money amount with two decimals: 35.50. */
fun Double?.formatMoney(): String = formatNumber("#0.00")

// ---- Gson JsonObject: missing or null members give the default ----

private fun JsonObject.member(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

fun JsonObject.optString(key: String, def: String = ""): String =
    member(key)?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: def

fun JsonObject.optDouble(key: String): Double = member(key)?.let { runCatching { it.asDouble }.getOrNull() } ?: 0.0

fun JsonObject.optInt(key: String): Int = member(key)?.let { runCatching { it.asInt }.getOrNull() } ?: 0

fun JsonObject.getBoolean(key: String, def: Boolean = false): Boolean =
    member(key)?.let { runCatching { it.asBoolean }.getOrNull() } ?: def

fun JsonObject.optJsonArray(key: String): JsonArray? = member(key)?.takeIf { it.isJsonArray }?.asJsonArray
