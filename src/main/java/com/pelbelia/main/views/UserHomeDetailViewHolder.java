/*
 * Profile-info tab that fills the name, ID, city and signature fields. The data comes from the
 * user object already held by the hosting UserHomeNewActivity, so no request is made here.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

/**
 * 个人主页 - 资料
 */
public class UserHomeDetailViewHolder extends AbsUserHomeViewHolder {

    private TextView mName;
    private TextView mId;
    private TextView mCity;
    private TextView mSignature;

    public UserHomeDetailViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_detail;
    }

    @Override
    public void init() {
        mName = findViewById(R.id.detail_name);
        mId = findViewById(R.id.detail_id);
        mCity = findViewById(R.id.detail_city);
        mSignature = findViewById(R.id.detail_signature);
    }

    @Override
    public void loadData() {
        // The holder must be hosted by UserHomeNewActivity or this cast throws. When the user
        // object has not arrived yet, the fields stay as they are.
        JSONObject obj = ((UserHomeNewActivity) mContext).getUserObj();
        if (obj == null) {
            return;
        }
        mName.setText(obj.getString("userNiceName"));
        mId.setText(obj.getString("id"));
        mCity.setText(obj.getString("city"));
        mSignature.setText(obj.getString("signature"));
    }
}
