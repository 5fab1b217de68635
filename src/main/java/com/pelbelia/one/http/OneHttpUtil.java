/*
 * Request helpers for the one-to-one call endpoint.
 */
package com.pelbelia.one.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

/**
 * 1v1通话的接口
 */
public class OneHttpUtil {

    /**
     * Used as the request tag, so passing it to cancel aborts a pending audToAncStart.
     */
    public static final String AUD_TO_ANC_START = "audToAncStart";

    /**
     * 观众向主播发起通话
     *
     * @param type 1 视频 2 语音
     */
    public static void audToAncStart(String liveUid, int type, HttpCallback callback) {
        // Sends a GET to Chat.audToAncStart with liveuid and type parameters.
        HttpClient.getInstance().get("Chat.audToAncStart", AUD_TO_ANC_START)
                .params("liveuid", liveUid)
                .params("type", type)
                .execute(callback);
    }

    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }
}
