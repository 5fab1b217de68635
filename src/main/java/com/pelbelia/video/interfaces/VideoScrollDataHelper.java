/*
 * Registered in VideoStorge so the player can request a given page; the callback's info is parsed
 * as videos.
 */
package com.pelbelia.video.interfaces;

import com.pelbelia.common.http.HttpCallback;

/**
 * 视频播放页滑到列表末尾时加载下一页
 */
public interface VideoScrollDataHelper {

    void loadData(int page, HttpCallback callback);
}
