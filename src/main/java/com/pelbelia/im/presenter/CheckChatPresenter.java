/*
 * Asks the server through OneHttpUtil.audToAncStart before a one-to-one call. On code 0 it opens
 * ChatCallActivity with the peer uid, bean's nickname and type; any other code shows the server
 * message as a toast. cancel aborts the pending request by its AUD_TO_ANC_START tag.
 */
package com.pelbelia.im.presenter;

import android.content.Context;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.one.activity.ChatCallActivity;
import com.pelbelia.one.bean.ChatLiveBean;
import com.pelbelia.one.http.OneHttpUtil;

/**
 * 发起1v1通话前先问服务器（余额够不够），通过后打开通话页面
 */
public class CheckChatPresenter {

    /**
     * Kept for the presenter's lifetime and used to start ChatCallActivity.
     */
    private Context mContext;

    public CheckChatPresenter(Context context) {
        mContext = context;
    }

    /**
     * @param type 1 视频 2 语音
     */
    public void chatAudToAncStart(final String uid, final int type, final ChatLiveBean bean) {
        OneHttpUtil.audToAncStart(uid, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // bean is read only here, after success, so it must be non-null by then.
                    ChatCallActivity.forward(mContext, uid, bean.getUserNiceName(), type);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void cancel() {
        OneHttpUtil.cancel(OneHttpUtil.AUD_TO_ANC_START);
    }
}
