/*
 * Mutable pair: CalcRtmpEncodeImage puts the width in x and the height in y.
 */
package com.dorretia.streaming.video;

/**
 * 宽 x、高 y
 */
public class Size {
    public int x;
    public int y;

    public Size(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
