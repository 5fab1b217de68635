/*
 * Entry check for voice or live screens; it always allows entry.
 */
package com.pelbelia.common.utils;

public class FloatWindowHelper {

    /**
     * 检查是否可以进入语音/直播；没有悬浮窗在播放，总是可以
     */
    public static boolean checkVoice(boolean showTip) {
        return true;
    }
}
