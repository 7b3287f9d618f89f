/*
 * Checked IOException subtype that carries only a message, so callers must catch or declare it.
 */
package com.dorretia.streaming.exceptions;

import java.io.IOException;

/**
 * 外部存储不可用（或测试文件无法建立）
 */
public class StorageUnavailableException extends IOException {
    public StorageUnavailableException(String message) {
        super(message);
    }
}
