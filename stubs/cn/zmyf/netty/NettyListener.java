/*
 * Stands for cn.zmyf.netty's NettyListener (the socket client library, not served): what a
 * listener of NettyClient may do, each with an empty default.
 */
package cn.zmyf.netty;

import io.netty.channel.ChannelPipeline;

public interface NettyListener {
    /** Adds the listener's handlers to a new connection's pipeline (after the line codec). */
    default void onConfigure(ChannelPipeline pipeline) {
    }

    /** One text line the server sent. */
    default void onMessageReceived(String message) {
    }
}
