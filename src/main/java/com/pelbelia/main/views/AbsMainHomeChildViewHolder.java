/*
 * Base for the pages inside the home ViewPager; it adds a shortcut to open a user's profile from
 * any of those pages.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.main.activity.UserHomeNewActivity;

/**
 * 首页ViewPager中各页面的基类
 */
public abstract class AbsMainHomeChildViewHolder extends AbsMainViewHolder {

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    /**
     * 跳转到用户主页
     */
    public void forwardUserHome(String uid) {
        UserHomeNewActivity.forward(mContext, uid);
    }
}
