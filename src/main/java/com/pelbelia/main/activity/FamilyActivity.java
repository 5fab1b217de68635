/*
 * Opens the base WebViewActivity on an address built by joining CommonAppConfig.getHost() and path
 * directly, with no separator added between them.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;

/**
 * 家族网页，path 是服务器上的路径
 */
public class FamilyActivity extends WebViewActivity {

    public static void forward(Context context, String path) {
        Intent intent = new Intent(context, FamilyActivity.class);
        intent.putExtra(URL, CommonAppConfig.getHost() + path);
        context.startActivity(intent);
    }
}
