/*
 * Loads a user's home data by the toUid extra and, once it arrives, builds a UserHomeViewHolder in
 * the container and lets it load the rest. The raw response object is kept so other code can read
 * fields beyond UserBean through getUserObj. onDestroy cancels the request and releases the
 * holder.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.UserHomeViewHolder;

/**
 * 用户主页
 */
public class UserHomeNewActivity extends AbsActivity {

    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, UserHomeNewActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    private String mToUid;
    /**
     * Null until the request succeeds, so getUserObj returns null before that or after a failure.
     */
    private JSONObject mUserObj;
    private UserHomeViewHolder mUserHomeViewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home_new;
    }

    @Override
    protected void main() {
        mToUid = getIntent().getStringExtra("toUid");
        MainHttpUtil.getUserHome(mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first info entry is read; an empty array is treated like a failure and
                // shows msg.
                if (code == 0 && info.length > 0) {
                    mUserObj = JSON.parseObject(info[0]);
                    showUserHome(JSON.toJavaObject(mUserObj, UserBean.class));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Called only from the success path, so on failure the container stays empty.
     */
    private void showUserHome(UserBean userBean) {
        ViewGroup container = findViewById(R.id.container);
        mUserHomeViewHolder = new UserHomeViewHolder(mContext, container, mToUid, userBean);
        mUserHomeViewHolder.addToParent();
        mUserHomeViewHolder.loadData();
    }

    /**
     * 用户主页数据，包括语音介绍 audio, audio_length 和是否在直播 islive
     */
    public JSONObject getUserObj() {
        return mUserObj;
    }

    @Override
    protected void onDestroy() {
        // Same tag that getUserHome registers in MainHttpUtil.
        MainHttpUtil.cancel("getUserHome");
        if (mUserHomeViewHolder != null) {
            mUserHomeViewHolder.onDestroy();
        }
        mUserHomeViewHolder = null;
        super.onDestroy();
    }
}
