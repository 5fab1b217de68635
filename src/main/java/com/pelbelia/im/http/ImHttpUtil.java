/*
 * Static builders for the private-message endpoints on the shared HttpClient. Every method here
 * uses GET for reads and POST for changes. Each request is tagged with the name after "Im.", and
 * the reply goes to the caller's HttpCallback.
 */
package com.pelbelia.im.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

/**
 * 私信相关接口
 */
public class ImHttpUtil {

    /**
     * 获取多个用户的信息，uids 用逗号隔开
     */
    public static void getImUserInfo(String uids, HttpCallback callback) {
        // uids is sent as one string, e.g. 12,34, not as repeated parameters.
        HttpClient.getInstance().get("Im.getImUserInfo", "getImUserInfo")
                .params("uids", uids)
                .execute(callback);
    }

    /**
     * 获取会话列表
     */
    public static void getConversations(HttpCallback callback) {
        // The request carries no parameters of its own.
        HttpClient.getInstance().get("Im.getConversations", "getConversations")
                .execute(callback);
    }

    /**
     * 获取和某人的聊天记录，同时标为已读
     */
    public static void getMessages(String touid, HttpCallback callback) {
        HttpClient.getInstance().get("Im.getMessages", "getMessages")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 发送一条文字消息
     */
    public static void sendMessage(String touid, String content, HttpCallback callback) {
        // content is sent unchanged; any trimming or validation is left to callers.
        HttpClient.getInstance().post("Im.sendMessage", "sendMessage")
                .params("touid", touid)
                .params("content", content)
                .execute(callback);
    }

    /**
     * 标为已读，touid 为空时全部已读
     */
    public static void markRead(String touid, HttpCallback callback) {
        // An empty touid is sent as it is; no check is made here.
        HttpClient.getInstance().post("Im.markRead", "markRead")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 删除会话
     */
    public static void removeConversation(String touid, HttpCallback callback) {
        // The tag is "removeConversation", so HttpClient.cancel with that string aborts this call.
        HttpClient.getInstance().post("Im.removeConversation", "removeConversation")
                .params("touid", touid)
                .execute(callback);
    }
}
