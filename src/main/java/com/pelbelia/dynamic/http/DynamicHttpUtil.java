/*
 * Static wrappers that send the dynamic-feed requests through the shared HttpClient. Each request
 * is tagged with a public constant, so cancel can abort it by that tag.
 */
package com.pelbelia.dynamic.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

/**
 * 动态的接口
 */
public class DynamicHttpUtil {

    public static final String GET_USER_DYNAMIC = "getUserDynamic";
    public static final String SET_DYNAMIC = "setDynamic";

    /**
     * 某个用户的动态列表
     */
    public static void getUserDynamic(String touid, int p, HttpCallback callback) {
        // touid and p are added as parameters of a GET tagged GET_USER_DYNAMIC.
        HttpClient.getInstance().get("Dynamic.getUserDynamic", GET_USER_DYNAMIC)
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 发布动态
     */
    public static void setDynamic(String title, String video, HttpCallback callback) {
        HttpClient.getInstance().post("Dynamic.setDynamic", SET_DYNAMIC)
                .params("title", title)
                .params("video", video)
                .execute(callback);
    }

    /**
     * Pass GET_USER_DYNAMIC or SET_DYNAMIC to abort the matching request; the tag goes to
     * HttpClient unchanged.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }
}
