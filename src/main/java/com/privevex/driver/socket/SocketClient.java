/*
 * Process-wide socket client that starts a ConnectionManager connection on a background thread,
 * sends raw bytes through it, and acts as that manager's ConnectionListener. Inbound messages are
 * read as JSON text and routed by their integer code to NotifyUtils callbacks. Every message that
 * has a messageId is acknowledged, and repeated order pushes with the same id are dropped. Status
 * changes only update the notification text, depending on whether the manager reports itself
 * connected.
 */
package com.privevex.driver.socket;

import android.util.Log;

import com.google.gson.JsonObject;
import com.privevex.driver.util.ByteBufUtils;
import com.privevex.driver.util.NotifyUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocketClient implements ConnectionListener {
    private String logTag = SocketClient.class.getSimpleName();
    private ConnectionManager connectionManager = null;
    private NotifyUtils dispatcher = null;
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static volatile SocketClient instance = null;
    //存储已处理的消息id
    private List<String> handledMessageIds = new ArrayList<>();

    public static SocketClient getInstance() {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient();
                }
            }
        }
        return instance;
    }

    public SocketClient() {
        this.connectionManager = new ConnectionManager();
        this.dispatcher = new NotifyUtils();
    }

    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag, "客户端启动自动连接...");
                dispatcher.sendNotification("等待连接...");
                // If already connected, this disconnects instead, so repeated calls toggle the
                // connection.
                if (!connectionManager.isConnected()) {
                    // The listener is set before connecting so the first status change reaches
                    // this client.
                    connectionManager.setListener(SocketClient.this);
                    connectionManager.connect();
                } else {
                    connectionManager.disconnect();
                }
            }
        }).start();
    }

    public void sendBytes(byte[] data) {
        // The listener only logs the result; a failed send is not retried or reported to the
        // caller.
        connectionManager.send(data, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                handleResult(future);
            }

            public void handleResult(final ChannelFuture f) throws Exception {
                if (f.isSuccess()) {
                    Log.e(logTag, "发送成功");
                } else {
                    Log.e(logTag, "发送失败");
                }
            }
        });
    }

    @Override
    public void onMessage(Object message) {
        try {
            // Expects a ByteBuf; any other type, or text that is not JSON, throws and is swallowed
            // by the catch below.
            final String content = ByteBufUtils.readString((ByteBuf) message);
            Log.e(logTag, "-----onMessage------->" + " :" + content);
            JSONObject rootJsonObject = new JSONObject(content);
            // A missing or non-numeric code becomes -1, which matches no branch, so the message is
            // ignored.
            int code = rootJsonObject.optInt("code", -1);
            String messageId = rootJsonObject.optString("messageId");
            // Acknowledgement happens before routing, so duplicates that are dropped later are
            // still acknowledged.
            if (messageId.length() > 0) {
                dispatcher.sendMsgReceipt(messageId);
            }
            if (code == 0) {
                Log.e(logTag, "心跳");
                dispatcher.sendHeart();
            } else if (code == -2 || code == 36) {
                Log.e(logTag, "账号强制下线");
                dispatcher.driverLoginOut(code);
            } else if (code == 2) {
                Log.e(logTag, "仪容仪表");
                dispatcher.driverAppearance();
            } else if (code == 122) {
                Log.e(logTag, "系统推送普通订单，抢单");
                // For example, two pushes with code 122 and the same messageId dispatch one order,
                // while a push without an id is never tracked and dispatches every time.
                if (messageId.length() > 0) {
                    if (handledMessageIds.contains(messageId)) {
                        return;
                    }
                    handledMessageIds.add(messageId);
                }
                String data = rootJsonObject.optString("data");
                dispatcher.orderSysRob(data);
            } else if (code == 222) {
                Log.e(logTag, "出租车订单推送");
            } else if (code == 424) {
                Log.e(logTag, "系统自动派送订单");
                if (messageId.length() > 0) {
                    if (handledMessageIds.contains(messageId)) {
                        return;
                    }
                    handledMessageIds.add(messageId);
                }
                String data = rootJsonObject.optString("data");
                dispatcher.orderSysRush(data);
            } else if (code == 422) {
                Log.e(logTag, "系统推送代驾订单，抢单");
                if (messageId.length() > 0) {
                    if (handledMessageIds.contains(messageId)) {
                        return;
                    }
                    handledMessageIds.add(messageId);
                }
                String data = rootJsonObject.optString("data");
                dispatcher.orderSysDriverRob(data);
            } else if (code == 21) {
                Log.e(logTag, "后台派送订单");
                if (messageId.length() > 0) {
                    if (handledMessageIds.contains(messageId)) {
                        return;
                    }
                    handledMessageIds.add(messageId);
                }
                String data = rootJsonObject.optString("data");
                dispatcher.orderPush(data);
            } else if (code == 29 || code == 32) {
                Log.e(logTag, "订单取消");
                String data = rootJsonObject.optString("data");
                dispatcher.changeOrder(data, code);
            } else if (code == 425) {//系统转单
                Log.e(logTag, "系统转单");
                String data = rootJsonObject.optString("data");
                dispatcher.changeOrder(data, code);
            } else if (code == 34) {
                Log.e(logTag, "后台结束行程");
                String data = rootJsonObject.optString("data");
                dispatcher.orderComplated(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(int statusCode) {
        // Reports the client as running only if the manager also confirms the connection, so a
        // success event for a channel that has already dropped changes nothing.
        if (statusCode == ConnectionListener.STATUS_CONNECT_SUCCESS) {
            Log.e(logTag, "STATUS_CONNECT_SUCCESS:");
            if (connectionManager.isConnected()) {
                Log.e(logTag, "连接成功");
                dispatcher.sendNotification("正在运行");
            }
        } else {
            Log.e(logTag, "onServiceStatusConnectChanged:" + statusCode);
            if (!connectionManager.isConnected()) {
                Log.e(logTag, "网路不好，正在重连");
                dispatcher.sendNotification("正在连接中...");
            }
        }
    }

    private void buildEmptyPayload(String messageId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("", "");
    }

    private void releaseResources() {

    }

    public void disconnect() {
        if (this.connectionManager != null) {
            this.connectionManager.disconnect();
        }
    }

    public static void unusedStringTest() {
        String temps = "" + new StringBuilder();
        temps.split(".");
        temps.contains("");
        temps.substring(5);
        temps.replace("", "");
    }
}
