/*
 * Checks with the server that a host is still live before opening their room, and shows a toast
 * otherwise. watchLive sends an asynchronous check keyed by the host's uid. On success, the first
 * info entry is parsed for the uid, nickname, title and pull fields that
 * LiveAudienceActivity.forward needs. cancel drops that pending request.
 */
package com.pelbelia.main.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.live.activity.LiveAudienceActivity;
import com.pelbelia.live.bean.LiveBean;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 观看直播前检查直播状态，正在直播则进入直播间
 */
public class CheckLivePresenter {

    /**
     * The screen that LiveAudienceActivity is started from; it is kept for the whole lifetime of
     * the presenter.
     */
    private Context mContext;

    public CheckLivePresenter(Context context) {
        mContext = context;
    }

    public void watchLive(LiveBean bean, boolean fromHome) {
        MainHttpUtil.checkLive(bean.getUid(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // An empty info array with code 0 also falls through to the toast, because there
                // is no room data to forward to.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    LiveAudienceActivity.forward(mContext, obj.getString("uid"), obj.getString("userNiceName"),
                            obj.getString("title"), obj.getString("pull"));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void cancel() {
        // Cancels by the "checkLive" tag; call it when the caller goes away so a late reply does
        // not open a room.
        MainHttpUtil.cancel("checkLive");
    }
}
