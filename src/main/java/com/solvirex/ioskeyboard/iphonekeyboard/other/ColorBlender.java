/*
 * Blends two packed ARGB colors: it unpacks each 8-bit channel by shift and mask, moves it the
 * given fraction toward the end color, then repacks it.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

public class ColorBlender {

    public static int blend(float ratio, int startColor, int endColor) {


        int aStart = (startColor >> 24) & 0xff;
        int rStart = (startColor >> 16) & 0xff;
        int gStart = (startColor >> 8) & 0xff;
        int bStart = (startColor) & 0xff;

        int aEnd = (endColor >> 24) & 0xff;
        int rEnd = (endColor >> 16) & 0xff;
        int gEnd = (endColor >> 8) & 0xff;
        int bEnd = (endColor) & 0xff;

        // The cast truncates toward zero. Ratio 0.5 from alpha 0x00 to 0xFF gives 0 + (int) 127.5
        // = 127.
        int a = aStart + (int) (ratio * (aEnd - aStart));
        int r = rStart + (int) (ratio * (rEnd - rStart));
        int g = gStart + (int) (ratio * (gEnd - gStart));
        int b = bStart + (int) (ratio * (bEnd - bStart));

        return a << 24 | r << 16 | g << 8 | b;

    }
}
