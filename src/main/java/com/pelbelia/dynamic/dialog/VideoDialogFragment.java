/*
 * Shows a full-screen dialog that the user cannot cancel, which plays a local video in a loop and
 * lets the user close it or delete the video through the hosting DynamicPublishActivity. The file
 * path arrives as the "videoPath" argument. loadData configures the texture view and prepares it
 * asynchronously, onPrepared starts playback, and a rendering-start info event calls
 * onVideoSizeChanged to resize the view from the file's metadata. onDismiss stops and releases the
 * player and clears mVideoView, so the callbacks that null-check it do nothing afterwards.
 */
package com.pelbelia.dynamic.dialog;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dynamic.R;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;

import java.io.IOException;

public class VideoDialogFragment extends AbsDialogFragment implements View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener {

    private KSYTextureView mVideoView;
    /**
     * Null until loadData reads the arguments; onVideoSizeChanged reads the same path again to get
     * the file's metadata.
     */
    private String mVideoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_look_video;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog3;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Stretches the dialog window to fill the screen in both directions, centred.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btn_del).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        loadData();
    }


    private void loadData() {
        Bundle bundle = getArguments();
        // Without arguments the view is never set up, so mVideoView stays null and nothing plays.
        if (bundle == null) {
            return;
        }
        mVideoPath = bundle.getString("videoPath");
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setLooping(true);
        mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        mVideoView.setVideoScalingMode(2);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        if (mVideoView != null && !TextUtils.isEmpty(mVideoPath)) {
            try {
                mVideoView.setDataSource(mVideoPath);
                // Playback starts later, in onPrepared, once the asynchronous prepare finishes.
                mVideoView.prepareAsync();
            } catch (IOException e) {
                // A failed data source is only printed, which leaves the dialog open with nothing
                // playing.
                e.printStackTrace();
            }
        }
    }

    private void del() {
        DialogUitl.showTitleStringArrayDialog(mContext, new Integer[]{R.string.delete}, false, WordUtil.getString(R.string.dynamic_video_del_tip), new DialogUitl.StringArrayDialogCallback() {
            // Any item chosen tells the host to drop the video and then closes this dialog; the
            // cast requires mContext to be a DynamicPublishActivity.
            @Override
            public void onItemClick(String text, int tag) {
                ((DynamicPublishActivity) mContext).delVideo();
                VideoDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_del) {
            del();
        } else if (id == R.id.btn_close) {
            dismiss();
        }
    }


    public void onVideoSizeChanged() {
        // 竖屏全屏显示 不会被拉伸
        MediaMetadataRetriever mmr = null;
        double videoWidth = 0;
        double videoHeight = 0;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(mVideoPath);
            String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String r = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Only a rotation of "0" or "180" keeps the stored width and height. Any other value,
            // including missing metadata, swaps them so the ratio matches the shown orientation.
            if ("0".equals(r) || "180".equals(r)) {
                // A missing width or height stays 0, which skips the resize below.
                videoWidth = (!TextUtils.isEmpty(w)) ? Double.parseDouble(w) : 0;
                videoHeight = (!TextUtils.isEmpty(h)) ? Double.parseDouble(h) : 0;
            } else {
                videoWidth = (!TextUtils.isEmpty(h)) ? Double.parseDouble(h) : 0;
                videoHeight = (!TextUtils.isEmpty(w)) ? Double.parseDouble(w) : 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the height is zeroed, so the layout is left untouched.
            videoHeight = 0;
        } finally {
            try {
                // Errors while releasing the retriever are ignored, so they never block the
                // resize.
                if (mmr != null) {
                    mmr.release();
                }
            } catch (IOException ex) {
            }
        }
        if (mVideoView != null && videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            // wider than 9:16: fit the height to the view width
            if (videoWidth / videoHeight > 0.5625) {
                // Example: a 1920x1080 clip with rotation "0" has ratio 1.78, which is above
                // 0.5625, so on a view 1080 wide the height becomes 1080 / 1920 * 1080 = 607. A
                // 720x1280 portrait clip has ratio exactly 0.5625, which is not greater, so it
                // keeps its layout.
                params.height = (int) (mVideoView.getWidth() / videoWidth * videoHeight);
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
                mVideoView.setLayoutParams(params);
                mVideoView.requestLayout();
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mVideoView != null) {
            // Stop, reset and release must run in this order before the listeners are detached;
            // after this point the player cannot be reused.
            mVideoView.stop();
            mVideoView.reset();
            mVideoView.release();
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnInfoListener(null);
        }
        mVideoView = null;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Skips starting if the dialog was already dismissed before preparation finished.
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            // video rendering started
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                onVideoSizeChanged();
                break;
        }
        // Returning false leaves the event unconsumed for any other handling.
        return false;
    }

}
