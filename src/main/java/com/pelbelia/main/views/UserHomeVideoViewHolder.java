/*
 * Videos tab of a profile page, shown as a two-column staggered grid that pages through
 * VideoHttpUtil.getUserVideo. The DataHelper callbacks keep mVideoList and mPage in step with what
 * the list has loaded. On a tap, that list and a loader for further pages are saved in VideoStorge
 * under a per-user key, and the player opens at the tapped position.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.VideoListNewAdapter;
import com.pelbelia.one.views.AbsUserHomeViewHolder;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人主页 - 视频
 */
public class UserHomeVideoViewHolder extends AbsUserHomeViewHolder implements OnItemClickListener<VideoBean> {

    private CommonRefreshView mRefreshView;
    private VideoListNewAdapter mAdapter;
    /**
     * Mirror of the items loaded so far, kept here for handing to the player.
     */
    private List<VideoBean> mVideoList = new ArrayList<>();
    /**
     * Number of pages loaded. After a refresh and two non-empty load-mores it is 3.
     */
    private int mPage;

    public UserHomeVideoViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_video;
    }

    @Override
    public void init() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_user_home_video);
        mRefreshView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            @Override
            public RefreshAdapter<VideoBean> getAdapter() {
                if (mAdapter == null) {
                    mAdapter = new VideoListNewAdapter(mContext);
                    mAdapter.setOnItemClickListener(UserHomeVideoViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getUserVideo(mToUid, p, callback);
            }

            @Override
            public List<VideoBean> processData(String[] info) {
                return JSON.parseArray(Arrays.toString(info), VideoBean.class);
            }

            @Override
            public void onRefreshSuccess(List<VideoBean> list, int listCount) {
                mVideoList.clear();
                mVideoList.addAll(list);
                // A refresh replaces everything, so the page count restarts at 1.
                mPage = 1;
            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<VideoBean> loadItemList, int loadItemCount) {
                // Empty pages do not advance mPage, so the player is told the last page that
                // actually returned items.
                if (loadItemCount > 0) {
                    mVideoList.addAll(loadItemList);
                    mPage++;
                }
            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        if (isFirstLoadData()) {
            mRefreshView.initData();
        }
    }

    /**
     * 点击视频，从这一条开始全屏播放这个用户的视频
     */
    @Override
    public void onItemClick(VideoBean bean, int position) {
        String key = "userVideo" + mToUid;
        // A copy is stored, so later refreshes of mVideoList do not change the list the player is
        // showing.
        VideoStorge.getInstance().put(key, new ArrayList<>(mVideoList));
        // Lets the player fetch further pages of the same user's videos.
        VideoStorge.getInstance().putDataHelper(key, new VideoScrollDataHelper() {
            @Override
            public void loadData(int page, HttpCallback callback) {
                VideoHttpUtil.getUserVideo(mToUid, page, callback);
            }
        });
        // The position indexes the copied list, and mPage tells the player how many pages are
        // already loaded.
        VideoPlayActivity.forward(mContext, position, key, mPage);
    }
}
