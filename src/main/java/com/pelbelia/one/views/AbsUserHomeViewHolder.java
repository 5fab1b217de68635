/*
 * Base view holder for the pages of a user's home screen; processArguments keeps the first extra
 * argument, cast to String, in mToUid for subclasses.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * 个人主页里每一页的基类
 */
public abstract class AbsUserHomeViewHolder extends AbsViewHolder {

    protected String mToUid;

    public AbsUserHomeViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    @Override
    protected void processArguments(Object... args) {
        // An empty args array throws here, and a non-String first element fails the cast; a null
        // first element simply leaves mToUid null.
        mToUid = (String) args[0];
    }
}
