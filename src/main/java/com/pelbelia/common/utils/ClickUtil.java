/*
 * Debounces taps across the whole app with one shared timestamp.
 */
package com.pelbelia.common.utils;

public class ClickUtil {

    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * 两次点击间隔不足 500 毫秒时返回 false
     */
    public static boolean canClick() {
        long now = System.currentTimeMillis();
        // A refused tap does not reset the timer, e.g. taps at T, T+300 and T+600 ms give true,
        // false, true.
        if (now - sLastClickTime < INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
