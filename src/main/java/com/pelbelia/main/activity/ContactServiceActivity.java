/*
 * Shows contact options for customer service: a back button, a phone button that opens the dialer
 * with the number from a TextView, and an email button that copies the address text to the
 * clipboard. Both actions read the TextView text at click time and show a toast when it is empty
 * or when the system call fails.
 */
package com.pelbelia.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

public class ContactServiceActivity extends AbsActivity implements View.OnClickListener {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, ContactServiceActivity.class));
    }

    private TextView mTvPhoneNumber;
    private TextView mTvEmailAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_service;
    }

    @Override
    protected void main() {
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(this);

        // 电话联系客服
        findViewById(R.id.btn_phone_service).setOnClickListener(this);

        // 复制邮箱地址
        findViewById(R.id.btn_email_service).setOnClickListener(this);

        // 初始化界面数据
        mTvPhoneNumber = findViewById(R.id.tv_phone_number);
        mTvEmailAddress = findViewById(R.id.tv_email_address);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener and are told apart by view id; clicks from any
        // other view do nothing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_phone_service) {
            callPhone();
        } else if (id == R.id.btn_email_service) {
            copyEmail();
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Strips the "请拨打" prompt from the shown text, so "请拨打 12345" becomes "12345".
        String phoneNumber = mTvPhoneNumber.getText().toString().replace("请拨打", "").trim();
        if (phoneNumber.isEmpty()) {
            ToastUtil.show("电话号码为空");
            return;
        }

        try {
            // ACTION_DIAL opens the dialer with the number filled in and lets the user place the
            // call, so no call permission is needed; the catch covers a device with no app that
            // can handle it.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("无法拨打电话");
        }
    }

    /**
     * 复制邮箱地址到剪贴板
     */
    private void copyEmail() {
        String emailAddress = mTvEmailAddress.getText().toString();
        if (emailAddress.isEmpty()) {
            ToastUtil.show("邮箱地址为空");
            return;
        }

        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The email address is copied as plain text, and the "email" string is only the clip's
            // label.
            ClipData clip = ClipData.newPlainText("email", emailAddress);
            clipboard.setPrimaryClip(clip);
            ToastUtil.show("邮箱地址已复制");
        } catch (Exception e) {
            ToastUtil.show("复制失败");
        }
    }
}
