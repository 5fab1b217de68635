/*
 * The caller puts a video list and an optional page loader into VideoStorge under one key and
 * passes that key, a start index and the page it has loaded. main looks the list up and plays the
 * index, and both completion and the next button go through playNext. The list is the same object
 * VideoStorge holds, so pages appended here are also visible to the screen that stored it.
 * mLoading allows only one page request at a time, and onDestroy nulls mVideoView so that a page
 * arriving later is not played.
 */
package com.pelbelia.video.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全屏视频播放：播放 VideoStorge 里某个列表的视频，播完或点下一个播放下一条，到末尾加载下一页
 */
public class VideoPlayActivity extends AbsActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    /**
     * page is the last page the caller's list covers; playNext asks the key's helper for page + 1
     * when the list runs out.
     */
    public static void forward(Context context, int position, String key, int page) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("key", key);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    private KSYTextureView mVideoView;
    private TextView mTitle;
    private TextView mName;
    private String mKey;
    private int mPage;
    private int mPosition;
    private List<VideoBean> mVideoList;
    private boolean mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void main() {
        Intent intent = getIntent();
        mPosition = intent.getIntExtra("position", 0);
        mKey = intent.getStringExtra("key");
        // Defaults to 1, so without the extra the first extra load requests page 2.
        mPage = intent.getIntExtra("page", 1);
        mVideoList = VideoStorge.getInstance().get(mKey);
        // An unknown key leaves an empty list, so playVideo returns at once and nothing plays.
        if (mVideoList == null) {
            mVideoList = new ArrayList<>();
        }
        mTitle = findViewById(R.id.title);
        mName = findViewById(R.id.name);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mVideoView = findViewById(R.id.video_view);
        // Looping stays off so each video reaches onCompletion, which moves on to the next one.
        mVideoView.setLooping(false);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        playVideo();
    }

    /**
     * 播放 mPosition 位置的视频，并记录观看
     */
    private void playVideo() {
        // mVideoView is null only after onDestroy, so a page that arrives late starts nothing; an
        // index outside the list, such as 3 in a three-item list, is ignored.
        if (mVideoView == null || mPosition < 0 || mPosition >= mVideoList.size()) {
            return;
        }
        VideoBean bean = mVideoList.get(mPosition);
        mTitle.setText(bean.getTitle());
        mName.setText(bean.getUserBean() != null ? bean.getUserBean().getUserNiceName() : "");
        // reset clears the previous source so setDataSource can be called again for the new video.
        mVideoView.reset();
        // A video with an empty href is still shown and counted, but it never prepares or
        // completes, so only the next button moves past it.
        if (!TextUtils.isEmpty(bean.getHref())) {
            try {
                mVideoView.setDataSource(bean.getHref());
                mVideoView.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The view is recorded whether or not playback could start, and the reply is ignored.
        VideoHttpUtil.addView(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
            }
        });
    }

    /**
     * 下一条；列表末尾时加载下一页再播放
     */
    private void playNext() {
        // With 3 videos, index 1 moves to 2 here, while index 2 falls through and loads the next
        // page.
        if (mPosition + 1 < mVideoList.size()) {
            mPosition++;
            playVideo();
            return;
        }
        VideoScrollDataHelper helper = VideoStorge.getInstance().getDataHelper(mKey);
        // Without a registered helper the list simply ends; mLoading drops repeated taps or
        // completions while a request is running.
        if (helper == null || mLoading) {
            return;
        }
        mLoading = true;
        helper.loadData(mPage + 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    // info holds one JSON object string per video, and Arrays.toString wraps them
                    // as "[a, b]", which fastjson parses as a JSON array.
                    List<VideoBean> list = JSON.parseArray(Arrays.toString(info), VideoBean.class);
                    if (list != null && list.size() > 0) {
                        // mPage advances only on a non-empty page, so a failed or empty load asks
                        // for the same page next time.
                        mPage++;
                        mVideoList.addAll(list);
                        // mPosition was the last index, so the increment lands on the first
                        // appended video.
                        mPosition++;
                        playVideo();
                        return;
                    }
                }
                // Reached for a non-zero code, an empty info array or a page that parses to no
                // videos.
                ToastUtil.show(R.string.video_play_no_more);
            }

            @Override
            public void onFinish() {
                // Clearing the flag here lets the next tap or completion request another page.
                mLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_next) {
            playNext();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        playNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Playback is stopped and released before the listeners are removed.
            mVideoView.stop();
            mVideoView.release();
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnCompletionListener(null);
        }
        // 之后回来的加载结果不再播放
        mVideoView = null;
    }
}
