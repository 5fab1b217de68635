/*
 * Reuses the password login screen unchanged under its own class, launched by forward from any
 * context.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 切换账号：用另一个账号登录
 */
public class SwitchAccountActivity extends LoginPasswordActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SwitchAccountActivity.class));
    }
}
