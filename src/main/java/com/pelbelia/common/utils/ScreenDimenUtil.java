/*
 * Reads screen width and status bar height from the application resources through one lazily
 * created instance.
 */
package com.pelbelia.common.utils;

import android.content.res.Resources;

import com.pelbelia.common.CommonAppContext;

public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;

    private Resources mResources;

    /**
     * Uses the application's Resources, so the values come from app-wide display metrics rather
     * than from any one activity.
     */
    private ScreenDimenUtil() {
        mResources = CommonAppContext.sInstance.getResources();
    }

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            synchronized (ScreenDimenUtil.class) {
                if (sInstance == null) {
                    sInstance = new ScreenDimenUtil();
                }
            }
        }
        return sInstance;
    }

    public int getScreenWidth() {
        return mResources.getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform dimen by name; if it is not found, the id is 0 and the height is
        // reported as 0.
        int resId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? mResources.getDimensionPixelSize(resId) : 0;
    }
}
