/*
 * Converts dp to pixels with the app's display density, rounding to the nearest pixel, e.g. 10 dp
 * at density 2.75 gives 28.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.CommonAppContext;

public class DpUtil {

    public static int dp2px(int dpVal) {
        float scale = CommonAppContext.sInstance.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }
}
