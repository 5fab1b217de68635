/*
 * Base screen that can apply a light status bar, inflates the subclass's layout and then hands
 * control to main. setTitle also copies the title into a titleView in that layout when one exists.
 */
package com.pelbelia.common.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbelia.common.R;

public abstract class AbsActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isStatusBarWhite()) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        // main runs only after setContentView, so its findViewById calls see the inflated layout.
        main();
    }

    protected abstract int getLayoutId();

    protected abstract void main();

    /**
     * 状态栏是否为白底黑字
     */
    protected boolean isStatusBarWhite() {
        return false;
    }

    /**
     * setTitle 时把标题显示到布局里 id 为 titleView 的 TextView（如果有）
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // findViewById returns null when the layout has no titleView, so layouts without a title
        // bar can still call setTitle.
        TextView titleView = findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
