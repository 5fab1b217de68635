/*
 * Shows the account-and-security screen, which displays the current uid and offers three actions:
 * switch account, cancel account and log out. main() fills in the uid and wires the three buttons
 * to onClick, which dispatches by view id to one private handler each. Cancelling the account
 * opens a centred confirmation dialog and only forwards to CancelAccountActivity after the user
 * confirms. Logging out also asks for confirmation, then clears stored login info, logs out the IM
 * client, opens the login screen and finishes this activity.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.R;

public class AccountSecurityActivity extends AbsActivity implements View.OnClickListener {

    private TextView mTvUserId;
    private TextView mBtnLogout;

    /**
     * Starts this screen from any Context without passing extras.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void main() {
        setTitle("账号与安全");
        mTvUserId = findViewById(R.id.tv_user_id);
        mBtnLogout = findViewById(R.id.btn_logout);

        findViewById(R.id.btn_switch_account).setOnClickListener(this);
        findViewById(R.id.btn_cancel_account).setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);

        // A null or empty uid leaves the field blank instead of handing null to setText.
        String uid = CommonAppConfig.getInstance().getUid();
        if (uid != null && !uid.isEmpty()) {
            mTvUserId.setText(uid);
        } else {
            mTvUserId.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickUtil.canClick() returns false the click is dropped and none of the three
        // handlers runs.
        if (!ClickUtil.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_switch_account) {
            switchAccount();
        } else if (id == R.id.btn_cancel_account) {
            showCancelAccountDialog();
        } else if (id == R.id.btn_logout) {
            logout();
        }
    }

    /**
     * 点击切换账号
     */
    private void switchAccount() {
        SwitchAccountActivity.forward(mContext);
    }

    /**
     * 点击注销账号 - 显示确认弹窗
     */
    private void showCancelAccountDialog() {
        final String userName;
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserNiceName())) {
            userName = userBean.getUserNiceName();
        } else {
            userName = "";
        }
        // Falls back to "此" when there is no user bean or nickname, so the quotes are never empty;
        // for example, the nickname "Amy" gives 您确定要注销"Amy"此账号吗?
        String displayName = TextUtils.isEmpty(userName) ? "此" : userName;
        final Dialog dialog = new Dialog(mContext, com.pelbelia.common.R.style.dialog);
        dialog.setContentView(R.layout.dialog_cancel_account_confirm);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // getWindow() may return null, in which case the dialog keeps its style's default
        // placement; otherwise it is centred and sized to its content.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // These views are looked up in the dialog's content layout set above, not in the
        // activity's own layout.
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        tvMessage.setText("您确定要注销\"" + displayName + "\"此账号吗?");

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the cancel-account screen opens, so it is not left
                // showing behind it.
                dialog.dismiss();
                CancelAccountActivity.forward(mContext);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 点击退出登录 - 弹窗二次确认
     */
    private void logout() {
        DialogUitl.showSimpleDialog(mContext, "确定要退出登录吗？", new DialogUitl.SimpleCallback() {
            // Runs only after the user confirms: local login state is cleared first, then the IM
            // client is logged out and the login screen opened, and finish() last removes this
            // screen from the back stack.
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                // 清除登录信息
                CommonAppConfig.getInstance().clearLoginInfo();
                // 关闭 IM 连接
                ImMessageUtil.getInstance().logoutImClient();
                // 跳转登录页
                LoginActivity.forward();
                // 关闭当前页面
                finish();
            }
        });
    }
}
