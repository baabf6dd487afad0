/*
 * Parses each raw push message as JSON, passes its messageId to the application and branches on
 * the integer "code" field. For codes 422, 424, 122 and 21, a message whose id is already in
 * application.receivedMessageIds is skipped. Otherwise its "data" is turned into a PushOrder by
 * Gson and handed either to the last entry of MApplication.activities or to every
 * RCOrderDetailActivity in that list. Other codes disconnect the Netty client, report a successful
 * connection, or show the appearance check for a user who is logged in. Any Exception thrown while
 * handling a message is caught and printed, so a bad message is dropped and never reaches the
 * caller.
 */
package com.privevex.driver.application

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import cn.kt.baselib.utils.RxUtils
import cn.zmyf.netty.NettyClient
import cn.zmyf.netty.NettyListener
import com.google.gson.Gson
import com.privevex.driver.models.PushOrder
import com.privevex.driver.ui.replace_car.RCOrderDetailActivity
import com.privevex.driver.ui.replace_car.dialog.AppearanceCheckDialog
import com.privevex.driver.ui.replace_car.dialog.NewRCOrderDialog
import com.privevex.driver.util.ErrorReporter
import com.privevex.driver.util.SoundPlayer
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import java.util.ArrayList

/**
 * Implements NettyListener and keeps the application so it can use the application's message-id
 * bookkeeping, system services and connection callbacks.
 */
class PushMessageHandler(private val application: MApplication) : NettyListener {
    override fun onMessageReceived(message: String) {
        RxUtils.log(application, "-------onMessage----->$message")
        try {
            val jsonObj = JSONObject(message)
            // A missing or non-numeric "code" gives -1, which no branch matches, so the message
            // falls to the empty else and is only logged.
            val code = jsonObj.optInt("code", -1)
            // optString gives "" when the id is absent, so such messages skip both handleMessageId
            // and every duplicate check below.
            val messageId = jsonObj.optString("messageId")
            if (messageId.isNotEmpty()) {
                // Runs for every message that has an id, before the code is looked at and before
                // any duplicate check, so repeated deliveries still reach the application.
                application.handleMessageId(messageId)
            }
            when (code) {
                422 -> {
                    ErrorReporter.onNewOrder(application)
                    if (messageId.isNotEmpty()) {
                        // The first delivery of an id adds it to the set and goes on; a later
                        // delivery with the same id returns here, so the order is handled once per
                        // id.
                        if (application.receivedMessageIds.contains(messageId)) {
                            return
                        } else {
                            application.receivedMessageIds.add(messageId)
                        }
                    }
                    val data = jsonObj.optString("data")
                    val order = Gson().fromJson<PushOrder>(data, PushOrderTypeToken().type)
                    // Only the last entry of MApplication.activities is used; if the list is
                    // empty, the order is dropped even though its id is already recorded.
                    if (MApplication.activities.isNotEmpty()) {
                        val activity =
                            MApplication.activities[MApplication.activities.size - 1]
                        // When that last entry is an RCOrderDetailActivity, "type" to 1 is passed
                        // as well; any other non-null activity gets only "data".
                        if (activity != null && activity is RCOrderDetailActivity) {
                            activity.startActivity<NewRCOrderDialog>(
                                "type" to 1,
                                "data" to order
                            )
                        } else if (activity != null) {
                            activity.startActivity<NewRCOrderDialog>(
                                "data" to order
                            )
                        }
                    }
                }
                424 -> {
                    if (messageId.isNotEmpty()) {
                        if (application.receivedMessageIds.contains(messageId)) {
                            return
                        } else {
                            application.receivedMessageIds.add(messageId)
                        }
                    }
                    val data = jsonObj.optString("data")
                    // Unlike 422 and 122, this branch passes only order.orderId and names
                    // RCOrderDetailActivity itself rather than the dialog.
                    val order = Gson().fromJson<PushOrder>(data, PushOrderTypeToken().type)
                    if (MApplication.activities.isNotEmpty()) {
                        val activity =
                            MApplication.activities[MApplication.activities.size - 1]
                        if (activity != null && activity is RCOrderDetailActivity) {
                            activity.startActivity<RCOrderDetailActivity>(
                                "type" to 1,
                                "orderId" to order.orderId
                            )
                        } else if (activity != null) {
                            activity.startActivity<RCOrderDetailActivity>(
                                "orderId" to order.orderId
                            )
                        }
                        // The sound and the 6400 ms vibration run whenever the activity list is
                        // non-empty, even when the last entry was null and nothing was shown; the
                        // vibration is skipped if the device reports no vibrator.
                        SoundPlayer.getInstance(application).enqueue(SoundPlayer.NEW_ORDER)
                        val mVibrator = application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        if (mVibrator.hasVibrator()) {
                            mVibrator.vibrate(6400L)
                        }
                    }
                }
                122 -> {
                    if (messageId.isNotEmpty()) {
                        if (application.receivedMessageIds.contains(messageId)) {
                            return
                        } else {
                            application.receivedMessageIds.add(messageId)
                        }
                    }
                    val data = jsonObj.optString("data")
                    // Same flow as 422 but without the ErrorReporter call.
                    val order = Gson().fromJson<PushOrder>(data, PushOrderTypeToken().type)
                    if (MApplication.activities.isNotEmpty()) {
                        val activity =
                            MApplication.activities[MApplication.activities.size - 1]
                        if (activity != null && activity is RCOrderDetailActivity) {
                            activity.startActivity<NewRCOrderDialog>(
                                "type" to 1,
                                "data" to order
                            )
                        } else if (activity != null) {
                            activity.startActivity<NewRCOrderDialog>(
                                "data" to order
                            )
                        }
                    }
                }
                36, -2 -> {
                    // The disconnect comes first, then the logout report, and then runOnUiThread gets a
                    // ForceLogoutDialogAction that carries which of the two codes arrived.
                    NettyClient.getInstance().disconnect()
                    ErrorReporter.onLogout(application)
                    application.runOnUiThread(ForceLogoutDialogAction(code))
                }
                34 -> {
                    // The "data" string is passed on as it is, without being parsed.
                    val orderId = jsonObj.optString("data")
                    if (MApplication.activities.isNotEmpty()) {
                        // The loop runs over a copy of the list, so changes to
                        // MApplication.activities during the loop cannot break it; every
                        // RCOrderDetailActivity in the list gets an action, not only the last one.
                        for (activity in ArrayList(MApplication.activities)) {
                            if (activity != null && activity is RCOrderDetailActivity) {
                                application.runOnUiThread(OrderIdOnlyAction(activity, this, orderId))
                            }
                        }
                    }
                }
                425 -> {
                    // Here too the raw "data" string is forwarded, together with the code.
                    val orderId = jsonObj.optString("data")
                    if (MApplication.activities.isNotEmpty()) {
                        for (activity in ArrayList(MApplication.activities)) {
                            if (activity != null && activity is RCOrderDetailActivity) {
                                application.runOnUiThread(OrderIdCodeAction(activity, this, orderId, code))
                            }
                        }
                    }
                }
                29, 32 -> {
                    // Codes 29 and 32 share this path; "data" is read as an order id string, and
                    // the code is passed along with it.
                    val orderId = jsonObj.optString("data")
                    if (MApplication.activities.isNotEmpty()) {
                        for (activity in ArrayList(MApplication.activities)) {
                            if (activity != null && activity is RCOrderDetailActivity) {
                                application.runOnUiThread(OrderIdCodeAction(activity, this, orderId, code))
                            }
                        }
                    }
                }
                // Code 222 is matched and does nothing, just like the else branch; its id has
                // still been passed to handleMessageId above.
                222 -> {}
                21 -> {
                    if (messageId.isNotEmpty()) {
                        if (application.receivedMessageIds.contains(messageId)) {
                            return
                        } else {
                            application.receivedMessageIds.add(messageId)
                        }
                    }
                    // After the duplicate check, one OrderDetailShowAction with the parsed order
                    // is queued for each RCOrderDetailActivity.
                    val data = jsonObj.optString("data")
                    val order = Gson().fromJson<PushOrder>(data, PushOrderTypeToken().type)
                    if (MApplication.activities.isNotEmpty()) {
                        for (activity in ArrayList(MApplication.activities)) {
                            if (activity != null && activity is RCOrderDetailActivity) {
                                application.runOnUiThread(OrderDetailShowAction(activity, this, order))
                            }
                        }
                    }
                }
                0 -> {
                    // Code 0 only tells the application the connection succeeded; no data is read.
                    application.onConnectSuccess()
                }
                2 -> {
                    // This branch acts only when MMKV holds a non-empty "userId" and at least one
                    // activity is tracked.
                    val userId = MMKV.defaultMMKV().decodeString("userId")
                    if (!userId.isNullOrEmpty() && MApplication.activities.isNotEmpty()) {
                        val activity =
                            MApplication.activities[MApplication.activities.size - 1]
                        // If the last entry is already an AppearanceCheckDialog, the branch
                        // returns and skips both the dialog and the sound, so repeated code 2
                        // messages do not stack dialogs.
                        if (activity is AppearanceCheckDialog) {
                            return
                        }
                        if (activity != null) {
                            activity.startActivity<AppearanceCheckDialog>()
                        }
                        // The sound plays whenever the last entry is not the dialog, even if that
                        // entry was null and no dialog was shown.
                        SoundPlayer.getInstance(application).enqueue(SoundPlayer.NEW_ORDER)
                    }
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            // Catches the JSONException that JSONObject(message) throws on malformed input, as
            // well as failures from Gson or the dispatch; such a message has only the log line
            // written at the top.
            e.printStackTrace()
        }
    }
}
