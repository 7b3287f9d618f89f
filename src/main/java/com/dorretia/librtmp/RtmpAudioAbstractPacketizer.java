/*
 * Base class for audio packetizers. It holds the callback that receives finished frames and
 * reports start and stop through it, and leaves send to subclasses. SetCallBack must be called
 * before start, because start only notifies a callback that is already set.
 */
package com.dorretia.librtmp;

import com.dorretia.streaming.base.AbstractPacketizer;

/**
 * 音频打包器基类：把编码好的音频帧交给发送方
 */
public abstract class RtmpAudioAbstractPacketizer extends AbstractPacketizer {

    public interface Callback {
        void RtmpAACPacketizerData(AbstractPacketizer apThis, byte[] aBuff, int aiDataLen, long aiTS);
        void RtmpAACPacketizerStart(AbstractPacketizer apThis);
        void RtmpAACPacketizerStop(AbstractPacketizer apThis);
        boolean RtmpAACPacketizerStartable();
    }

    /**
     * Subclasses read this in send. While it is null, frames and start/stop events are silently
     * dropped.
     */
    protected Callback mpCallBack = null;

    public void SetCallBack(Callback apCallBack) {
        mpCallBack = apCallBack;
    }

    @Override
    public void start() {
        super.start();
        if (mpCallBack != null) {
            mpCallBack.RtmpAACPacketizerStart(this);
        }
    }

    @Override
    public void stop() {
        if (mpCallBack != null) {
            mpCallBack.RtmpAACPacketizerStop(this);
        }
    }

    /**
     * 一帧编码输出
     */
    public abstract void send(byte[] aBuff, int aiOffset, int aiLen, long aiPtsUs);
}
