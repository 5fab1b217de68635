/*
 * Shows the shared simple-title layout with the gift cabinet title, and finishes when back is
 * pressed. forward passes the uid as an extra; main sets only the title and the back handler.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * 礼物柜
 */
public class GiftCabActivity extends AbsActivity {

    public static void forward(Context context, String uid) {
        Intent intent = new Intent(context, GiftCabActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Same layout as AuthActivity; only the title string differs.
        return R.layout.activity_simple_title;
    }

    @Override
    protected void main() {
        ((TextView) findViewById(R.id.titleView)).setText(R.string.main_gift_cab);
        // Back only finishes, returning to the previous screen.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
