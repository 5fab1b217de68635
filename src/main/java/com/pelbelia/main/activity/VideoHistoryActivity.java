/*
 * Shows the watch history in a paged refresh list and hands it off to the video player. The
 * refresh view drives paging through the data helper, which fetches history pages, parses them and
 * reports success back. mPage follows the last page that returned items. Tapping an item stores a
 * copy of the loaded list and a page loader under one key, then opens the player at that position
 * with the key and page, so the player can continue paging from where the list stopped.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;


import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.VideoHistoryAdapter;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 观看历史
 */
public class VideoHistoryActivity extends AbsActivity implements OnItemClickListener<VideoBean> {

    /**
     * Shared key naming both the stored list and its page loader for the player.
     */
    private static final String KEY = "videoHistory";

    private CommonRefreshView mRefreshView;
    private VideoHistoryAdapter mAdapter;
    /**
     * Example: a refresh sets 1, two load-mores that return items make it 3, and a load-more that
     * returns nothing leaves it at 3.
     */
    private int mPage = 1;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, VideoHistoryActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_history;
    }

    @Override
    protected void main() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            @Override
            public RefreshAdapter<VideoBean> getAdapter() {
                // Built once, so every call returns the same adapter with this screen as click
                // listener.
                if (mAdapter == null) {
                    mAdapter = new VideoHistoryAdapter(mContext);
                    mAdapter.setOnItemClickListener(VideoHistoryActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getHistory(p, callback);
            }

            @Override
            public List<VideoBean> processData(String[] info) {
                // Arrays.toString wraps the entries as one JSON array text for fastjson.
                return JSON.parseArray(Arrays.toString(info), VideoBean.class);
            }

            @Override
            public void onRefreshSuccess(List<VideoBean> list, int listCount) {
                mPage = 1;
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<VideoBean> loadItemList, int loadItemCount) {
                if (loadItemCount > 0) {
                    mPage++;
                }
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        mRefreshView.initData();
    }

    @Override
    public void onItemClick(VideoBean bean, int position) {
        // A copy is stored, so later changes to the adapter's list do not alter what the player
        // receives.
        VideoStorge.getInstance().put(KEY, new ArrayList<>(mAdapter.getList()));
        VideoStorge.getInstance().putDataHelper(KEY, new VideoScrollDataHelper() {
            @Override
            public void loadData(int page, HttpCallback callback) {
                VideoHttpUtil.getHistory(page, callback);
            }
        });
        VideoPlayActivity.forward(mContext, position, KEY, mPage);
    }

    @Override
    protected void onDestroy() {
        HttpClient.getInstance().cancel("getHistory");
        super.onDestroy();
    }
}
