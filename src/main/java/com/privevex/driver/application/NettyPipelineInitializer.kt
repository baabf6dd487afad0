/*
 * Sets up each channel pipeline so that 10 seconds without a write raises an idle event, which
 * reaches HeartBeatHandler at the pipeline's end.
 */
package com.privevex.driver.application

import cn.zmyf.netty.NettyListener
import com.privevex.driver.api.HeartBeatHandler
import io.netty.channel.ChannelPipeline
import io.netty.handler.timeout.IdleStateHandler
import java.util.concurrent.TimeUnit

object NettyPipelineInitializer : NettyListener {
    override fun onConfigure(pipeline: ChannelPipeline) {
        //读空闲时间为0,则不检测读操作
        //写空闲时间为0,则不检测写操作
        //读写空闲时间为0,则不检测读写操作
        //10秒都没有进行写操作则触发userEventTriggered
        pipeline.addFirst(IdleStateHandler(0, 10, 0, TimeUnit.SECONDS))
        // HeartBeatHandler is placed last, behind the idle handler placed first, so it can receive
        // the idle events raised above it.
        pipeline.addLast(HeartBeatHandler())
    }
}
