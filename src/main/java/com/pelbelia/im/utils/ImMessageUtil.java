/*
 * A lazily created singleton that wraps ImHttpUtil and keeps an in-memory cache of the last
 * fetched conversations, keyed by peer uid. getConversationUids refreshes that cache and returns
 * the uids as a comma-separated string, the same form ImHttpUtil.getImUserInfo takes.
 * getLastMsgInfoList then copies each cached summary onto ImUserBean objects, so it only sees data
 * from an earlier fetch. markAllMessagesAsRead and removeConversation change the cache at once and
 * then tell the server, ignoring the reply. logoutImClient empties the cache.
 */
package com.pelbelia.im.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.bean.ImUserBean;
import com.pelbelia.im.http.ImHttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信：会话、消息、已读、删除，通过服务端的 Im.* 接口
 */
public class ImMessageUtil {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ImMessageUtil sInstance;
    /**
     * 最近一次取到的会话，uid -> {uid, lastMessage, lastTimeStamp, unReadCount}
     */
    private Map<String, JSONObject> mConversations = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so getLastMsgInfoList runs its runnable on the UI thread whichever
     * thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ImMessageUtil() {
    }

    public static ImMessageUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImMessageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImMessageUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取会话的 uid，逗号隔开；没有会话或失败时回调空字符串
     */
    public void getConversationUids(final CommonCallback<String> callback) {
        ImHttpUtil.getConversations(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                StringBuilder sb = new StringBuilder();
                if (code == 0 && info != null) {
                    // The cache is cleared only on a successful reply with data, so a failed
                    // refresh keeps the old entries; the LinkedHashMap keeps the server's order.
                    mConversations.clear();
                    for (String s : info) {
                        JSONObject obj = JSON.parseObject(s);
                        String uid = obj.getString("uid");
                        // A repeated uid overwrites its earlier map entry but is still appended to
                        // the string again.
                        mConversations.put(uid, obj);
                        // Commas go only between ids, e.g. uids 5 and 7 give 5,7; with no
                        // conversations the string is empty.
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(uid);
                    }
                }
                callback.callback(sb.toString());
            }

            @Override
            public void onError() {
                callback.callback("");
            }
        });
    }

    /**
     * 用会话信息填充每个用户的最后一条消息、时间、未读数，然后在主线程执行 runnable
     */
    public void getLastMsgInfoList(List<ImUserBean> list, Runnable runnable) {
        for (ImUserBean bean : list) {
            // Null entries and users without a cached conversation are skipped and keep their
            // current values.
            JSONObject obj = bean != null ? mConversations.get(bean.getId()) : null;
            if (obj != null) {
                bean.setLastMessage(obj.getString("lastMessage"));
                // fastjson's getLongValue and getIntValue return 0 for missing keys, so absent
                // fields read as zero.
                bean.setLastTimeStamp(obj.getLongValue("lastTimeStamp"));
                bean.setUnReadCount(obj.getIntValue("unReadCount"));
            }
        }
        // The fill happens on the calling thread; only the runnable is posted.
        mHandler.post(runnable);
    }

    /**
     * 把和 touid 的消息标为已读
     */
    public void markAllMessagesAsRead(String touid) {
        JSONObject obj = mConversations.get(touid);
        if (obj != null) {
            // Zeroing the cached count first lets a later getLastMsgInfoList show the conversation
            // as read before the server answers.
            obj.put("unReadCount", 0);
        }
        ImHttpUtil.markRead(touid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
    }

    /**
     * 删除和 touid 的会话
     */
    public void removeConversation(String touid) {
        // Removed from the cache before the request is sent, and a failed request does not put it
        // back.
        mConversations.remove(touid);
        ImHttpUtil.removeConversation(touid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
    }

    /**
     * 获取和 touid 的聊天记录 {from, to, content, time}，从旧到新
     */
    public void getMessages(String touid, final CommonCallback<List<JSONObject>> callback) {
        ImHttpUtil.getMessages(touid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                List<JSONObject> list = new ArrayList<>();
                // On a non-zero code the server message is toasted and the callback still receives
                // an empty list.
                if (code == 0 && info != null) {
                    for (String s : info) {
                        list.add(JSON.parseObject(s));
                    }
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                callback.callback(list);
            }
        });
    }

    /**
     * 给 touid 发一条文字消息，成功后回调存下的消息
     */
    public void sendMessage(String touid, String content, final CommonCallback<JSONObject> callback) {
        ImHttpUtil.sendMessage(touid, content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The callback fires only on success with at least one element; on failure it is
                // not called, so callers must not wait on it.
                if (code == 0 && info != null && info.length > 0) {
                    callback.callback(JSON.parseObject(info[0]));
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 退出登录时丢掉缓存的会话
     */
    public void logoutImClient() {
        // Only the cache is cleared; no request is sent and the singleton itself is kept.
        mConversations.clear();
    }
}
