/*
 * Launches the base WebViewActivity with the given url unchanged under its URL extra, unlike
 * FamilyActivity, which prefixes the host.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.activity.WebViewActivity;

/**
 * 邀请奖励网页
 */
public class InviteWebViewActivity extends WebViewActivity {

    public static void forward(Context context, String url) {
        Intent intent = new Intent(context, InviteWebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }
}
