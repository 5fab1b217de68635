/*
 * Singleton with two maps that share keys: the video list a screen hands to the player, and the
 * helper that loads the next pages of that list. get returns the stored list object itself, so
 * appends made by the player show up for the screen that stored it.
 */
package com.pelbelia.video.utils;

import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放各个列表的视频数据和加载下一页的 helper，供视频播放页使用
 */
public class VideoStorge {

    private static VideoStorge sInstance;
    private Map<String, List<VideoBean>> mMap = new HashMap<>();
    private Map<String, VideoScrollDataHelper> mHelperMap = new HashMap<>();

    private VideoStorge() {
    }

    public static VideoStorge getInstance() {
        if (sInstance == null) {
            synchronized (VideoStorge.class) {
                if (sInstance == null) {
                    sInstance = new VideoStorge();
                }
            }
        }
        return sInstance;
    }

    public void put(String key, List<VideoBean> list) {
        // Putting under an existing key replaces the previous list; a key with no list makes get
        // return null.
        mMap.put(key, list);
    }

    public List<VideoBean> get(String key) {
        return mMap.get(key);
    }

    public void putDataHelper(String key, VideoScrollDataHelper helper) {
        // A key with no helper makes getDataHelper return null, and the player then stops at the
        // end of the list.
        mHelperMap.put(key, helper);
    }

    public VideoScrollDataHelper getDataHelper(String key) {
        return mHelperMap.get(key);
    }
}
