/*
 * Checked exception that RtmpInstance throws when URL setup, connecting or a write through librtmp
 * fails; it carries a text message.
 */
package com.dorretia.librtmp;

/**
 * librtmp 调用失败（连接失败、发送失败）
 */
public class LibRtmpException extends Exception {
    public LibRtmpException(String message) {
        super(message);
    }
}
