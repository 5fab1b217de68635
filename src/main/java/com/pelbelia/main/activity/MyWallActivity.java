/*
 * Shows the wallet screen on a shared title-only layout: main sets the title text and makes the
 * back button close the screen, and forward opens it from any context.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * 我的钱包
 */
public class MyWallActivity extends AbsActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MyWallActivity.class));
    }

    @Override
    protected int getLayoutId() {
        // The same title-only layout serves the profit screen too.
        return R.layout.activity_simple_title;
    }

    @Override
    protected void main() {
        ((TextView) findViewById(R.id.titleView)).setText(R.string.main_my_wall);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
