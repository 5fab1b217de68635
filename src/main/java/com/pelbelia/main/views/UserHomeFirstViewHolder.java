/*
 * Header of a profile page. loadData shows the avatar from the hosting UserHomeNewActivity's user
 * object. A tap on the image is posted as a HomeHeadClickEvent on the default EventBus, so any
 * subscriber can react without a reference to this holder. The two video setters only record
 * flags.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.event.HomeHeadClickEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人主页头部：显示用户的头像大图，点击看大图。
 * 头部没有视频，setVideoPause/setVideoMute 只记下状态。
 */
public class UserHomeFirstViewHolder extends AbsViewHolder implements View.OnClickListener {

    private String mToUid;
    private ImageView mHead;
    int mCurrentPos;//当前显示的是第几张
    private boolean mVideoPause;
    private boolean mVideoMute;

    public UserHomeFirstViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected void processArguments(Object... args) {
        // The constructor's third argument arrives as args[0].
        mToUid = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_first;
    }

    @Override
    public void init() {
        mHead = findViewById(R.id.iv_head);
        mHead.setOnClickListener(this);
    }

    public void loadData() {
        // Requires the hosting UserHomeNewActivity; a null user object leaves the image unchanged.
        JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
        if (obj == null) {
            return;
        }
        String avatar = obj.getString("avatar");
        // An empty avatar URL keeps whatever the image view already shows.
        if (!TextUtils.isEmpty(avatar)) {
            ImgLoader.display(mContext, avatar, mHead);
        }
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new HomeHeadClickEvent());
    }

    public void setVideoPause(boolean pause) {
        mVideoPause = pause;
    }

    public void setVideoMute(boolean mute) {
        mVideoMute = mute;
    }
}
