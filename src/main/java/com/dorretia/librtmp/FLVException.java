/*
 * Checked exception for a failed FLV write; it keeps the failing call's name and its integer
 * return value, and builds both into the message as "name returned code".
 */
package com.dorretia.librtmp;

/**
 * FLV 文件写入失败：出错的调用名和它的返回值
 */
public class FLVException extends Exception {
    public final String mstrMethod;
    public final int miCode;

    public FLVException(String astrMethod, int aiCode) {
        super(astrMethod + " returned " + aiCode);
        mstrMethod = astrMethod;
        miCode = aiCode;
    }
}
