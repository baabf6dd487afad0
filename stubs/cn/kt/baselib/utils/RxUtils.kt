/*
 * Stand-in for the base library's RxUtils (cn.kt.baselib): the object form of the helpers in
 * Extensions.kt, plus logging, phone checks and masks, the password encoding and the app version.
 */
package cn.kt.baselib.utils

import android.content.Context
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.kt.baselib.view.LifecycleHost
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.security.MessageDigest

object RxUtils {
    fun <T> applySchedulers(f: Flowable<T>): Flowable<T> = f.applySchedulers()

    fun <T> applySchedulers(o: Observable<T>): Observable<T> = o.applySchedulers()

    fun <T> ioScheduler(f: Flowable<T>): Flowable<T> = f.ioScheduler()

    fun autoDispose(d: Disposable, host: LifecycleHost) = d.autoDispose(host)

    fun show(v: View) = v.show()

    fun hide(v: View) = v.hide()

    fun invisible(v: View) = v.invisible()

    fun formatNumber(d: Double?, pattern: String = "#0.##"): String = d.formatNumber(pattern)

    fun formatMoney(d: Double?): String = d.formatMoney()

    fun callPhone(ctx: Context, phone: String?) = ctx.callPhone(phone)

    fun callPhone(fragment: Fragment, phone: String?) = fragment.requireContext().callPhone(phone)

    /** Debug log; [tag] is a tag string or the object logging. */
    fun log(tag: Any?, msg: String) {
        Log.d(tag as? String ?: tag?.javaClass?.name ?: "RxUtils", msg)
    }

    /** A mainland mobile number: 11 digits starting 13..19. */
    fun isPhoneNumber(phone: String?): Boolean = phone != null && Regex("1[3-9]\\d{9}").matches(phone)

    /** 13812345678 -> 138****5678. */
    fun maskPhone(phone: String?): String =
        if (phone == null || phone.length < 7) phone ?: "" else phone.replaceRange(3, 7, "****")

    /** Keeps the first character of a name: 张** . */
    fun hideName(name: String?): String =
        if (name.isNullOrEmpty()) "" else name.take(1) + "*".repeat(name.length - 1)

    /** Keeps the last four digits of a card number. */
    fun hideBankCard(card: String?): String = if (card.isNullOrEmpty()) "" else "**** **** **** " + card.takeLast(4)

    /** The password as sent to the server: lower-case hex MD5 of its UTF-8 bytes. */
    fun encode(pwd: String): String =
        MessageDigest.getInstance("MD5").digest(pwd.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Styles an emphasized text of a screen (the sign-in title, slogan and register link): bold. */
    fun setup(v: TextView) {
        v.paint.isFakeBoldText = true
    }

    fun versionName(ctx: Context): String = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
}
