/*
 * Static helpers that build requests on the shared HttpClient for the video endpoints and pass the
 * server reply to the caller's HttpCallback. The three list requests are GETs with a page number
 * p; addView is a POST.
 */
package com.pelbelia.video.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

/**
 * 视频相关接口
 */
public class VideoHttpUtil {

    /**
     * 首页视频列表
     */
    public static void getHomeVideoList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Video.getHomeVideo", "getHomeVideo")
                .params("p", p)
                .execute(callback);
    }

    /**
     * 某个用户的视频列表
     */
    public static void getUserVideo(String touid, int p, HttpCallback callback) {
        // touid selects the user whose videos are listed, and p selects the page.
        HttpClient.getInstance().get("Video.getUserVideo", "getUserVideo")
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 观看历史，最新的在前
     */
    public static void getHistory(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Video.getHistory", "getHistory")
                .params("p", p)
                .execute(callback);
    }

    /**
     * 记录看过的视频
     */
    public static void addView(String videoid, HttpCallback callback) {
        // VideoPlayActivity calls this once for each video it shows and ignores the reply.
        HttpClient.getInstance().post("Video.addView", "addView")
                .params("videoid", videoid)
                .execute(callback);
    }
}
