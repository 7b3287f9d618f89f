/*
 * Unchecked error that VideoStream throws for streaming mode 1 or when no H.264 encoder exists.
 */
package com.dorretia.streaming.exceptions;

/**
 * 设备不支持所要求的编码配置
 */
public class ConfNotSupportedException extends RuntimeException {
    public ConfNotSupportedException(String message) {
        super(message);
    }
}
