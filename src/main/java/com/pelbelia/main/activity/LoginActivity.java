/*
 * Decides the first screen: starts a config fetch without waiting for it, then opens the main
 * screen when both a saved uid and token are present, otherwise the password login screen, and
 * finishes itself in both cases. forward relaunches this screen as a fresh task, clearing every
 * screen above it.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.main.R;

/**
 * 启动页：已登录进入主页面，否则进入登录页
 */
public class LoginActivity extends AbsActivity {

    /**
     * 清空任务栈，重新从启动页开始（退出登录后使用）
     */
    public static void forward() {
        // Starting from the application context rather than an Activity is what makes
        // FLAG_ACTIVITY_NEW_TASK necessary.
        Intent intent = new Intent(CommonAppContext.sInstance, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CommonAppContext.sInstance.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void main() {
        CommonHttpUtil.getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
            }
        });
        CommonAppConfig appConfig = CommonAppConfig.getInstance();
        if (!TextUtils.isEmpty(appConfig.getUid()) && !TextUtils.isEmpty(appConfig.getToken())) {
            MainActivity.forward(mContext, false, false, 0);
        } else {
            LoginPasswordActivity.forward(mContext, 0);
        }
        finish();
    }
}
