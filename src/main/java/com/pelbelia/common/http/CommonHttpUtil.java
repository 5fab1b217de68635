/*
 * Shared server calls built on HttpClient. Fetching the config parses it and stores it in
 * CommonAppConfig before the caller is told. Fetching the balance uses the caller's own callback.
 * Toggling a follow broadcasts a FollowEvent on EventBus and then reports the new state.
 */
package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CommonHttpUtil {

    /**
     * 获取配置，存入 CommonAppConfig
     */
    public static void getConfig(final CommonCallback<ConfigBean> commonCallback) {
        HttpClient.getInstance().get("Home.getConfig", "getConfig")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Only a zero code with at least one info entry counts as success.
                        // Otherwise nothing is stored, the callback is not called and no message
                        // is shown.
                        if (code == 0 && info != null && info.length > 0) {
                            ConfigBean bean = JSON.parseObject(info[0], ConfigBean.class);
                            CommonAppConfig.getInstance().setConfig(bean);
                            if (commonCallback != null) {
                                commonCallback.callback(bean);
                            }
                        }
                    }
                });
    }

    /**
     * 获取余额
     */
    public static void getBalance(HttpCallback callback) {
        HttpClient.getInstance().get("User.getBalance", "getBalance")
                .execute(callback);
    }

    /**
     * 关注/取消关注，结果 1 为已关注
     */
    public static void setAttention(final String touid, final CommonCallback<Integer> callback) {
        HttpClient.getInstance().post("User.setAttent", "setAttention")
                .params("touid", touid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0 && info != null && info.length > 0) {
                            // info[0] is a JSON object, and getIntValue gives 0 when isattent is
                            // missing. The event is posted before the callback, so every
                            // subscriber learns the new state as well.
                            int isAttent = JSON.parseObject(info[0]).getIntValue("isattent");
                            EventBus.getDefault().post(new FollowEvent(touid, isAttent));
                            if (callback != null) {
                                callback.callback(isAttent);
                            }
                        } else {
                            // Any non-success shows the server message and skips the callback, so
                            // callers get no result on failure.
                            ToastUtil.show(msg);
                        }
                    }
                });
    }
}
