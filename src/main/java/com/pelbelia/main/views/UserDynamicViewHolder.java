/*
 * Dynamic-posts tab of a profile page, a paged list that CommonRefreshView fills from
 * DynamicHttpUtil.getUserDynamic. The DataHelper supplies the adapter, fetches page p for mToUid,
 * and turns the reply strings into JSON objects. A publish button is shown only when the profile
 * is the signed-in user's own. loadData and onResume both re-run initData so that new posts
 * appear.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;
import com.pelbelia.dynamic.http.DynamicHttpUtil;
import com.pelbelia.main.R;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人主页 - 动态。自己的主页上有发布按钮。
 */
public class UserDynamicViewHolder extends AbsUserHomeViewHolder implements View.OnClickListener {

    /**
     * Read from the constructor's fourth argument and applied as the publish button's bottom
     * margin.
     */
    private int mPublishBottom;//发布按钮离底部的距离
    /**
     * Read from the constructor's fifth argument and used as the list's bottom padding.
     */
    private int mListBottom;//列表底部留白，不被底栏挡住
    private CommonRefreshView mRefreshView;
    /**
     * Created lazily by getAdapter, so it stays null until the refresh view asks for it; onResume
     * relies on that.
     */
    private DynamicAdapter mAdapter;

    public UserDynamicViewHolder(Context context, ViewGroup parentView, String toUid, int publishBottom, int listBottom) {
        // The arguments reach processArguments in this order: toUid is args[0], publishBottom is
        // args[1] and listBottom is args[2].
        super(context, parentView, toUid, publishBottom, listBottom);
    }

    @Override
    protected void processArguments(Object... args) {
        super.processArguments(args);
        // args[0], the uid, is read by the superclass call above; the unboxing casts need Integer
        // values at these positions.
        mPublishBottom = (int) args[1];
        mListBottom = (int) args[2];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_dynamic;
    }

    @Override
    public void init() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setPadding(0, 0, 0, mListBottom);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_user_dynamic);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<JSONObject>() {
            @Override
            public RefreshAdapter<JSONObject> getAdapter() {
                // Built once and reused on every refresh, so the list keeps the same adapter.
                if (mAdapter == null) {
                    mAdapter = new DynamicAdapter(mContext);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                DynamicHttpUtil.getUserDynamic(mToUid, p, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", so two object strings {"x":1}
                // and {"y":2} become the JSON array text [{"x":1}, {"y":2}].
                return JSON.parseArray(Arrays.toString(info), JSONObject.class);
            }

            @Override
            public void onRefreshSuccess(List<JSONObject> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<JSONObject> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        View btnPublish = findViewById(R.id.btn_publish);
        // Compares the profile's uid with the signed-in uid; mToUid must not be null here.
        if (mToUid.equals(CommonAppConfig.getInstance().getUid())) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnPublish.getLayoutParams();
            params.bottomMargin = mPublishBottom;
            btnPublish.setLayoutParams(params);
            btnPublish.setOnClickListener(this);
        } else {
            // On someone else's profile the button is removed and never gets a listener.
            btnPublish.setVisibility(View.GONE);
        }
    }

    /**
     * 每次显示这一页都刷新，刚发布的动态也能看到
     */
    @Override
    public void loadData() {
        mRefreshView.initData();
    }

    /**
     * 从发布页回来时刷新（第一次显示时由 loadData 加载）
     */
    @Override
    public void onResume() {
        // A null adapter means no load has reached the refresh view yet, so the first load is left
        // to loadData.
        if (mAdapter != null) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_publish) {
            DynamicPublishActivity.forward(mContext);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the in-flight list request by its tag, so a reply does not arrive after the page
        // is gone.
        DynamicHttpUtil.cancel(DynamicHttpUtil.GET_USER_DYNAMIC);
    }

    private static class DynamicAdapter extends RefreshAdapter<JSONObject> {

        DynamicAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Vh(mInflater.inflate(R.layout.item_user_dynamic, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ((Vh) vh).setData(mList.get(position));
        }

        class Vh extends RecyclerView.ViewHolder {

            TextView mTitle;
            TextView mTime;
            TextView mVideo;

            Vh(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.title);
                mTime = itemView.findViewById(R.id.time);
                mVideo = itemView.findViewById(R.id.video_tag);
            }

            void setData(JSONObject bean) {
                mTitle.setText(bean.getString("title"));
                // addtime 是秒
                mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                        .format(new Date(bean.getLongValue("addtime") * 1000)));
                // The video tag appears only when the item's video field is non-empty.
                mVideo.setVisibility(TextUtils.isEmpty(bean.getString("video")) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
