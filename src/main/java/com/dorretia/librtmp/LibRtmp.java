/*
 * Binds the native librtmp through JNA: Api mirrors the exported C functions one to one, and Get
 * loads the library on first use and hands the same proxy to every caller. RtmpInstance uses these
 * calls in order: alloc, init, setup URL, enable write, connect, connect stream, write, and
 * finally close and free.
 */
package com.dorretia.librtmp;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * 本地 librtmp（librtmp.so.1）的 Java 接口
 */
public class LibRtmp {

    /** librtmp 的导出函数 */
    public interface Api extends Library {
        Pointer RTMP_Alloc();
        void RTMP_Init(Pointer r);
        int RTMP_SetupURL(Pointer r, Pointer url);
        void RTMP_EnableWrite(Pointer r);
        int RTMP_Connect(Pointer r, Pointer cp);
        int RTMP_ConnectStream(Pointer r, int seekTime);
        int RTMP_IsConnected(Pointer r);
        int RTMP_Write(Pointer r, byte[] buf, int size);
        void RTMP_Close(Pointer r);
        void RTMP_Free(Pointer r);
    }

    /**
     * Static, so one loaded proxy is shared by every LibRtmp object; it stays null until the first
     * Get.
     */
    private static Api sApi = null;

    public LibRtmp() {
    }

    /** 第一次用到时载入 */
    public synchronized Api Get() {
        if (sApi == null) {
            // Native.load throws if the library can't be loaded, which leaves sApi null, so a
            // later Get tries again.
            sApi = Native.load("librtmp.so.1", Api.class);
        }
        return sApi;
    }
}
