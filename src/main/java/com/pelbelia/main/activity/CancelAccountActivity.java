/*
 * Account cancellation screen. The confirm button sends MainHttpUtil.cancelAccount. On code 0 it
 * clears the stored login info, empties the cached IM conversations and then goes to the login
 * screen; any other code shows the server message. The request is cancelled by tag when the
 * activity is destroyed.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 注销账号
 */
public class CancelAccountActivity extends AbsActivity implements View.OnClickListener {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, CancelAccountActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected void main() {
        ((TextView) findViewById(R.id.titleView)).setText(R.string.main_cancel_account);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            cancelAccount();
        }
    }

    private void cancelAccount() {
        MainHttpUtil.cancelAccount(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Login info and the IM cache are both cleared before navigating, so the login
                    // screen starts from a logged-out state.
                    CommonAppConfig.getInstance().clearLoginInfo();
                    ImMessageUtil.getInstance().logoutImClient();
                    LoginActivity.forward();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Aborts any request tagged cancelAccount before the base class tears down, so its
        // callback does not act on a closed screen.
        MainHttpUtil.cancel("cancelAccount");
        super.onDestroy();
    }
}
