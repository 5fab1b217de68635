/*
 * Maps numeric user fields to drawable resource ids for sex and online status.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.R;

public class CommonIconUtil {

    /**
     * 性别图标：1 男，2 女
     */
    public static int getSexIcon(int sex) {
        // Any value other than 1 or 2 gives 0 instead of an icon id.
        if (sex == 1) {
            return R.mipmap.icon_sex_male;
        } else if (sex == 2) {
            return R.mipmap.icon_sex_female;
        }
        return 0;
    }

    /**
     * 在线状态图标：0 离线，1 忙碌，2 在线，3 直播中
     */
    public static int getOnLineIcon2(int status) {
        // Unknown statuses, including 0 and negatives, fall to the offline icon, e.g. 7 shows
        // offline.
        switch (status) {
            case 1:
                return R.mipmap.icon_online_busy;
            case 2:
                return R.mipmap.icon_online_online;
            case 3:
                return R.mipmap.icon_online_live;
            default:
                return R.mipmap.icon_online_offline;
        }
    }
}
