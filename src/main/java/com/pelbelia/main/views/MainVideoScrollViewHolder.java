/*
 * Shows a loading layout for the video tab and, on entering it, opens a full-screen video player.
 * The first load fetches page 1 of the home feed through VideoHttpUtil. It stores the list and a
 * page loader in VideoStorge under the key "videoHome" and then launches the player. Later entries
 * go straight to the player, which reads the stored data. The mHasLaunched flag keeps the player
 * from opening more than once per loadData() call. After launching, the host MainActivity is
 * switched to its home recommend tab.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;

import java.util.Arrays;
import java.util.List;

/**
 * 视频模块上下滑动ViewHolder
 */
public class MainVideoScrollViewHolder extends AbsMainViewHolder {
    
    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    /**
     * Reset at the start of every loadData() call, so each entry into the tab can launch the
     * player once.
     */
    private boolean mHasLaunched = false;
    
    public MainVideoScrollViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        // 使用全屏视频的布局
        return R.layout.view_main_video_fullscreen;
    }

    /**
     * Only finds the loading views; no data is requested until loadData().
     */
    @Override
    public void init() {
        // 初始化加载动画
        mProgressBar = mContentView.findViewById(R.id.loading_progress);
        mLoadingText = mContentView.findViewById(R.id.loading_text);
    }

    @Override
    public void loadData() {
        // 重置启动标识，确保每次进入模块都自动启动
        mHasLaunched = false;

        // 如果第一次装载数据，先加载视频列表然后启动全屏播放
        if (isFirstLoadData()) {
            // 加载视频列表
            VideoHttpUtil.getHomeVideoList(1, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // A failed or empty response stores nothing and never launches the player.
                    if (code == 0 && info != null && info.length > 0) {
                        // Arrays.toString joins the response strings into "[a, b]", which parses
                        // as a JSON array of VideoBean objects.
                        List<VideoBean> videoList = JSON.parseArray(Arrays.toString(info), VideoBean.class);
                        if (videoList != null && videoList.size() > 0) {
                            VideoStorge.getInstance().put("videoHome", videoList);

                            // 创建数据加载器
                            VideoScrollDataHelper dataHelper = new VideoScrollDataHelper() {
                                @Override
                                public void loadData(int page, HttpCallback callback) {
                                    VideoHttpUtil.getHomeVideoList(page, callback);
                                }
                            };

                            // The list and the helper are both stored before the launch, because
                            // the player is opened with the same "videoHome" key and position 0.
                            VideoStorge.getInstance().putDataHelper("videoHome", dataHelper);
                            // 数据加载完成后启动全屏播放
                            launchFullScreenVideo();
                        }
                    }
                }
            });
        } else {
            // 非首次加载，直接启动全屏播放
            launchFullScreenVideo();
        }
    }

    /**
     * 启动全屏视频播放
     */
    private void launchFullScreenVideo() {
        // A second call in the same loadData() pass, for example from the async callback after a
        // direct launch, does nothing.
        if (!mHasLaunched) {
            mHasLaunched = true;
            
            // 直接启动全屏视频播放界面
            VideoPlayActivity.forward(mContext, 0, "videoHome", 1);
            
            // 延迟切换到首页推荐
            if (mContext instanceof MainActivity) {
                // Switching tabs is delayed by 100 ms and posted on the content view, so it runs
                // after the player launch call has returned.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).tabHomeRecommend();
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
