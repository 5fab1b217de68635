/*
 * Shared base for the main-screen modules, passing constructor arguments through to AbsViewHolder.
 * setStatusHeight pushes the layout's fl_top view down below the system status bar.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;

/**
 * 主页面各模块ViewHolder的基类
 */
public abstract class AbsMainViewHolder extends AbsViewHolder {

    public AbsMainViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public AbsMainViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    /**
     * 顶部fl_top增加状态栏高度的上边距
     */
    protected void setStatusHeight() {
        View top = findViewById(R.id.fl_top);
        // Layouts without fl_top are left unchanged, so a subclass can call this even when its
        // layout has no top bar.
        if (top != null) {
            // Adds to the existing top padding rather than replacing it, so each call stacks: 10
            // px padding plus a 24 px status bar gives 34, and a second call gives 58.
            top.setPadding(top.getPaddingLeft(), top.getPaddingTop() + ScreenDimenUtil.getInstance().getStatusBarHeight(),
                    top.getPaddingRight(), top.getPaddingBottom());
        }
    }

}
