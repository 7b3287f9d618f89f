/*
 * Base for packetizers: start() clears the time base, so the next toTick call becomes time zero
 * and later calls return the milliseconds elapsed since it.
 */
package com.dorretia.streaming.base;

/**
 * 打包器基类：把编码器输出的数据打成包交给发送方；时间戳以毫秒计，从第一个包起算
 */
public abstract class AbstractPacketizer {
    protected long mBaseTimeUs = -1;

    public void start() {
        mBaseTimeUs = -1;
    }

    public void stop() {
    }

    /** 编码器的 presentationTimeUs 换成从第一个包起算的毫秒 */
    protected long toTick(long aiPtsUs) {
        if (mBaseTimeUs < 0) {
            mBaseTimeUs = aiPtsUs;
        }
        return (aiPtsUs - mBaseTimeUs) / 1000;
    }
}
