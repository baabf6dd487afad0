/*
 * Netty pipeline handler that passes channel events to a ConnectionListener. Activation reports
 * STATUS_CONNECT_SUCCESS, every inbound message is handed on unchanged, and an exception reports
 * STATUS_DEFAULT and closes the channel. It also answers writer-idle events with a heartbeat
 * write; IdleStateEvents only arrive if an idle-state handler sits earlier in the pipeline.
 */
package com.privevex.driver.socket;

import android.util.Log;

import com.privevex.driver.util.NotifyUtils;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;

public class SocketEventHandler extends ChannelDuplexHandler {

    private static final String TAG = "SocketEventHandler";

    private NotifyUtils notifyUtils = null;

    private ConnectionListener listener;

    public SocketEventHandler(ConnectionListener listener) {
        this.listener = listener;
        notifyUtils = new NotifyUtils();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                case WRITER_IDLE:
                    // Sends the heartbeat text when nothing has been written for the idle period;
                    // writing a String needs an encoder for it in the pipeline.
                    ctx.channel().writeAndFlush("Heartbeat");
                    break;
                case ALL_IDLE:
                    break;
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        //通知连接成功
        listener.onStatusChanged(ConnectionListener.STATUS_CONNECT_SUCCESS);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.e(TAG, "channelInactive");
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The message is not forwarded to later handlers; the listener gets it in whatever form
        // earlier handlers produced, for example a ByteBuf.
        listener.onMessage(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Log.e(TAG, "引发异常,关闭连接:" + cause.toString());
        //通知连接断开
        listener.onStatusChanged(ConnectionListener.STATUS_DEFAULT);
        cause.printStackTrace();
        // Closing fires channelInactive, which here only logs.
        ctx.close();
    }
}
