/*
 * Handles events pushed over the socket connection. It posts system notifications, sends heartbeat
 * and delivery-receipt frames back through NettyClient, and passes order and account events to
 * the app's screens. No state is kept between calls. Each method reads shared state from
 * MApplication (appContext, activities, the last known coordinates) and the "userId" entry in
 * the default MMKV store. Before reading activities, each method copies it into a new ArrayList
 * and treats the last element as the foreground activity.
 */
package com.privevex.driver.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.support.v4.app.FragmentActivity
import android.support.v4.app.NotificationCompat
import android.util.Log

import cn.kt.baselib.activity.BaseActivity
import com.yqtravel.driver.R
import cn.zmyf.netty.NettyClient

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privevex.driver.application.MApplication
import com.privevex.driver.models.PushOrder
import com.privevex.driver.socket.SocketClient
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.dialog.AppearanceCheckDialog
import com.privevex.driver.ui.replace_car.dialog.NewRCOrderDialog
import com.privevex.driver.ui.user.LoginActivity
import com.privevex.driver.ui.user.dialog.AuthSuccessDialog
import com.tencent.mmkv.MMKV

import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject

class NotifyUtils {
    /**
     * The log tag is SocketClient's simple name, so these log lines appear under the same tag as
     * the socket's own logs.
     */
    val TAG = SocketClient::class.java.simpleName
    val separator = System.getProperty("line.separator")


    /**
     * The notification id is always 1, so each new notification replaces one that is still shown
     * instead of stacking beside it.
     */
    fun sendNotification(content: String) {
        val notificationManager = MApplication.appContext.notificationManager
        val notification = getNotification(content)
        notificationManager.notify(1, notification)
    }

    private fun getNotification(content: String): Notification {
        // The channel id is the package name's hash as text, so every call gets the same id; on
        // Android 8.0 and later, creating a channel that already exists leaves its settings
        // unchanged.
        val channelID = MApplication.appContext.packageName.hashCode().toString()
        val notificationBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 如果是大于或者等于8.0的系统
            val channel = NotificationChannel(
                channelID,
                MApplication.appContext.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            val notificationManager = MApplication.appContext.notificationManager
            notificationManager.createNotificationChannel(channel)
            // Both branches build the same way; before Android 8.0 the channel id passed to the
            // builder is ignored.
            notificationBuilder = NotificationCompat.Builder(MApplication.appContext, channelID)
        } else {
            notificationBuilder = NotificationCompat.Builder(MApplication.appContext, channelID)
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setOngoing(false)
        // With auto-cancel, tapping the notification also dismisses it.
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentText(content)
        notificationBuilder.setTicker(content)
        notificationBuilder.setContentTitle(MApplication.appContext.getString(R.string.app_name))
        // A tap sends a broadcast with the action "<package>.ACTION.NOTIFICATION.CLICK" rather
        // than opening a screen directly, so a receiver registered for that action has to handle
        // it.
        val intent = Intent("""${MApplication.appContext.packageName}.ACTION.NOTIFICATION.CLICK""")
        val pendingIntent =
            PendingIntent.getBroadcast(MApplication.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(pendingIntent)
        return notificationBuilder.build()
    }

    //发送心跳
    fun sendHeart() {
        // The heartbeat frame has code "20", and its data field holds a JSON string, not a nested
        // object, e.g. {"code":"20","data":"{\"lat\":30.5,\"lon\":114.3,\"id\":\"42\"}"}.
        val map = HashMap<String, Any>()
        map["code"] = "20"
        val userId = MMKV.defaultMMKV().decodeString("userId")
        // No heartbeat is sent until a user id has been stored.
        if (userId.isNullOrEmpty()) {
            return
        }
        // A coordinate of exactly 0.0 is taken to mean no location fix yet; if either one is zero,
        // the heartbeat is skipped.
        if (MApplication.latitude == 0.0 || MApplication.longitude == 0.0) {
            return
        }
        val data: Map<String, Any> = mapOf(
            Pair("lat", MApplication.latitude),
            Pair("lon", MApplication.longitude),
            Pair("id", userId)
        )
        val jsonObject = JSONObject(data)
        map["data"] = jsonObject.toString()
        val gsonStr = JSONObject(map)
        Log.e(TAG, "-----心跳回执消息-------> :$gsonStr")
        NettyClient.getInstance()
            .send(gsonStr.toString())
    }

    //消息 送达回执
    fun sendMsgReceipt(msgId: String) {
        // The receipt frame has code "200" and puts messageId at the top level, with no data
        // field, unlike the heartbeat.
        val map = HashMap<String, Any>()
        map["code"] = "200"
        map["messageId"] = msgId
        val gsonStr = JSONObject(map)
        Log.e(TAG, "-----回执消息-------> :$gsonStr")
        NettyClient.getInstance()
            .send(gsonStr.toString())
    }


    //系统指派新订单
    fun orderSysRob(data: String) {
        // Gson gives null for an empty input string, so item is nullable here and passed to the
        // dialog as it is.
        val item: PushOrder? = Gson().fromJson(data, object : TypeToken<PushOrder>() {}.type)
        val activities = ArrayList<Activity>(MApplication.activities)
        if (activities.isNotEmpty()) {
            val top = activities[activities.size - 1]
            // The extra "type" = 1 is added only when the order detail screen is in front; on any
            // other screen the dialog gets just the order.
            if (top != null && top is RCOrderDetailActivity) {
                top.startActivity<NewRCOrderDialog>("type" to 1, "data" to item)
            } else if (top != null) {
                top.startActivity<NewRCOrderDialog>("data" to item)
            }
        }
    }

    //系统加急新订单
    fun orderSysRush(data: String) {
        val item = Gson().fromJson<PushOrder>(data, object : TypeToken<PushOrder>() {}.type)
        val activities = ArrayList<Activity>(MApplication.activities)
        if (activities.isNotEmpty()) {
            val top = activities[activities.size - 1]
            if (top != null && top is RCOrderDetailActivity) {
                top.startActivity<RCOrderDetailActivity>("type" to 1, "orderId" to item.orderId)
            } else if (top != null) {
                top.startActivity<RCOrderDetailActivity>("orderId" to item.orderId)
            }
            // The sound and the vibration only happen when some activity is open.
            SoundPlayer.getInstance(MApplication.appContext).enqueue(SoundPlayer.NEW_ORDER)
            val vibrator: Vibrator =
                MApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                // Vibrates once for 1600 × 4 = 6400 ms.
                vibrator.vibrate(1600L * 4)
            }
        }
    }

    //司机指派新订单
    fun orderSysDriverRob(data: String) {
        ErrorReporter.onNewOrder(MApplication.appContext)
        // Same routing as orderSysRob: NewRCOrderDialog opens over the top activity, with "type" =
        // 1 when that activity is RCOrderDetailActivity.
        val item: PushOrder? = Gson().fromJson(data, object : TypeToken<PushOrder>() {}.type)
        val activities = ArrayList<Activity>(MApplication.activities)
        if (activities.isNotEmpty()) {
            val top = activities[activities.size - 1]
            if (top != null && top is RCOrderDetailActivity) {
                top.startActivity<NewRCOrderDialog>("type" to 1, "data" to item)
            } else if (top != null) {
                top.startActivity<NewRCOrderDialog>("data" to item)
            }
        }
    }

    //司机抢单
    fun orderPush(data: String) {
        val item = Gson().fromJson<PushOrder>(data, object : TypeToken<PushOrder>() {}.type)
        val activities = ArrayList<Activity>(MApplication.activities)
        if (activities.isNotEmpty()) {
            val list = ArrayList<Activity>(activities)
            // Unlike the assignment handlers, every RCOrderDetailActivity in the stack gets the
            // order, not just the top one, and each call runs on the main thread.
            for (act in list) {
                if (act != null && act is RCOrderDetailActivity) {
                    MApplication.appContext.runOnUiThread {
                        act.onOrderPush(item)
                    }
                }
            }
        }

    }

    //顶底退出登录
    fun driverLoginOut(code: Int) {
        // The socket is disconnected and the logout reported before the dialog is built, so
        // this happens even if no dialog can be shown.
        NettyClient.getInstance().disconnect()
        ErrorReporter.onLogout(MApplication.appContext)
        // The dialog is shown through a fragment transaction, so the work is posted to the main
        // thread.
        MApplication.appContext.runOnUiThread {
            val activities = ArrayList<Activity>(MApplication.activities)
            if (activities.isNotEmpty()) {
                val top = activities[activities.size - 1]
                val dialog = AuthSuccessDialog()
                dialog.withArguments(
                    "cancelable" to false,
                    "msg" to (if (code == -2) {
                        "您的账号在其他设备登录，如不是本人操作，请尽快修改密码！已自动退出登录"
                    } else {
                        "您的账号存在问题，已被管理员强制下线，请联系管理员"
                    }),
                    "showLeft" to false
                )
                // Only button 1 acts: it runs clearLoginState when the top activity is a
                // BaseActivity, then opens LoginActivity.
                dialog.setCallback { btnId, _ ->
                    if (btnId == 1) {
                        if (top is BaseActivity) {
                            top.clearLoginState()
                        }
                        top?.startActivity<LoginActivity>()
                    }
                }
                // The dialog needs a supportFragmentManager, so it is shown only when the top
                // activity is a FragmentActivity.
                if (top is FragmentActivity) {
                    dialog.show(top.supportFragmentManager, "cd")
                }
            }
        }

    }

    //外观检查
    fun driverAppearance() {
        val userId = MMKV.defaultMMKV().decodeString("userId")
        val activities = ArrayList<Activity>(MApplication.activities)
        // Does nothing if no user id is stored or no activity is open.
        if (userId.isNullOrEmpty() || activities.isEmpty()) {
            return
        }
        val top = activities[activities.size - 1]
        // AppearanceCheckDialog is started as an activity; if it is already in front, it is not
        // opened again and no sound plays.
        if (top is AppearanceCheckDialog) {
            return
        }
        top?.startActivity<AppearanceCheckDialog>()
        // The sound is queued only after the check screen has been started.
        SoundPlayer.getInstance(MApplication.appContext).enqueue(SoundPlayer.NEW_ORDER)
    }

    //改派订单
    fun changeOrder(orderId: String, code: Int) {
        // Every RCOrderDetailActivity in the stack is told about the change on the main thread,
        // passing the orderId and code as given.
        if (MApplication.activities.isNotEmpty()) {
            val list = ArrayList<Activity>(MApplication.activities)
            for (act in list) {
                if (act != null && act is RCOrderDetailActivity) {
                    MApplication.appContext.runOnUiThread {
                        act.onOrderChanged(orderId, code)
                    }
                }
            }
        }
    }

    //代驾订单完成回调
    fun orderComplated(orderId: String) {
        // As in changeOrder, each open RCOrderDetailActivity gets the completed orderId on the
        // main thread.
        if (MApplication.activities.isNotEmpty()) {
            val list = ArrayList<Activity>(MApplication.activities)
            for (act in list) {
                if (act != null && act is RCOrderDetailActivity) {
                    MApplication.appContext.runOnUiThread {
                        act.onOrderCompleted(orderId)
                    }
                }
            }
        }
    }


}
