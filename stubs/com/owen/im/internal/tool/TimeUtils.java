package com.owen.im.internal.tool;

/** Stand-in for the IM SDK's clock; the stand-in server shares this machine's clock. */
public class TimeUtils {
    public static long getServerTime() {
        return System.currentTimeMillis();
    }
}
