/*
 * Stands for cn.zmyf.netty's NettyClient (the socket client library, not served), over netty: one
 * client connection to host:port exchanging newline-delimited UTF-8 text lines. Each listener
 * set adds its handlers to the pipeline when connecting and receives every line; disconnect
 * closes the connection and forgets the listeners.
 */
package cn.zmyf.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.LineEncoder;
import io.netty.handler.codec.string.LineSeparator;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.util.CharsetUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NettyClient {
    private static final NettyClient instance = new NettyClient();
    private final Set<NettyListener> listeners = new CopyOnWriteArraySet<>();
    private EventLoopGroup group;
    private Channel channel;

    public static NettyClient getInstance() {
        return instance;
    }

    public void setListener(NettyListener listener) {
        listeners.add(listener);
    }

    /** Connects (in the background), replacing an earlier connection. */
    public synchronized void connect(String host, int port) {
        if (channel != null) channel.close();
        if (group == null) group = new NioEventLoopGroup(1);
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        // Every String written goes out as one line
                        pipeline.addLast(new LineBasedFrameDecoder(65536), new StringDecoder(CharsetUtil.UTF_8),
                                new LineEncoder(LineSeparator.UNIX, CharsetUtil.UTF_8));
                        for (NettyListener listener : listeners) listener.onConfigure(pipeline);
                        pipeline.addLast(new SimpleChannelInboundHandler<String>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                                for (NettyListener listener : listeners) listener.onMessageReceived(msg);
                            }
                        });
                    }
                }).connect(host, port).channel();
    }

    public boolean isConnected() {
        return channel != null && channel.isActive();
    }

    /** Sends one line; dropped when not connected. */
    public void send(String message) {
        Channel c = channel;
        if (c != null && c.isActive()) c.writeAndFlush(message);
    }

    public synchronized void disconnect() {
        listeners.clear();
        if (channel != null) channel.close();
        channel = null;
        if (group != null) group.shutdownGracefully();
        group = null;
    }
}
