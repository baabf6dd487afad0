/*
 * The second socket stack's connection (SocketClient): a netty client to ApiEndpoints' socket
 * address. Its pipeline raises a writer-idle event after 10 s without a write, frames the input
 * by lines and writes text as lines, and hands every event to SocketEventHandler.
 */
package com.privevex.driver.socket;

import com.privevex.driver.api.ApiEndpoints;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.LineEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * Each connect() starts a new one-thread event loop and channel and keeps them in the fields that
 * isConnected(), send() and disconnect() read. The connect is asynchronous, so the channel exists
 * before it is active. Set the listener before connecting, because each pipeline is given the
 * listener held when it is built. send() and disconnect() do nothing before the first connect().
 */
public class ConnectionManager {
    private ConnectionListener listener;
    private EventLoopGroup group;
    private Channel channel;

    public boolean isConnected() {
        // This is true only after the asynchronous connect has finished and before the channel
        // closes.
        return channel != null && channel.isActive();
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void connect() {
        group = new NioEventLoopGroup(1);
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // LineEncoder only encodes text messages, so the byte buffers that send()
                        // writes pass through it unchanged.
                        ch.pipeline().addLast(new IdleStateHandler(0, 10, 0, TimeUnit.SECONDS),
                                new LineBasedFrameDecoder(65536), new LineEncoder(), new SocketEventHandler(listener));
                    }
                }).connect(ApiEndpoints.INSTANCE.getSocketServer(), ApiEndpoints.INSTANCE.getSocketPort()).channel();
    }

    public void disconnect() {
        // The channel is closed before its group is shut down, so the close can still run on that
        // loop.
        if (channel != null) channel.close();
        if (group != null) group.shutdownGracefully();
    }

    public void send(byte[] data, ChannelFutureListener listener) {
        // The listener gets the result of the write.
        if (channel != null) channel.writeAndFlush(Unpooled.wrappedBuffer(data)).addListener(listener);
    }
}
