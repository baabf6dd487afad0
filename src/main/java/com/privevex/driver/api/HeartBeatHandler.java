/*
 * Last handler of the push socket's pipeline (NettyPipelineInitializer): when nothing has been
 * written for the idle time, it writes a heartbeat line so the server keeps the driver connected.
 */
package com.privevex.driver.api;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartBeatHandler extends ChannelDuplexHandler {
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
            ctx.channel().writeAndFlush("Heartbeat");
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
