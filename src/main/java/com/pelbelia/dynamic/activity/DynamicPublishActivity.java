/*
 * Screen for posting a dynamic with optional text and at most one video. Tapping the video area
 * picks a video from the gallery, and onActivityResult copies it into the cache so that mVideoPath
 * holds a file path. A later tap previews it in VideoDialogFragment, which may call delVideo to
 * clear it, and showVideo redraws the area after each change. publish sends the title and path
 * through DynamicHttpUtil under a loading dialog, and onDestroy cancels that request.
 */
package com.pelbelia.dynamic.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dynamic.R;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.dynamic.dialog.VideoDialogFragment;
import com.pelbelia.dynamic.http.DynamicHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 发布动态：一段文字和一个视频
 */
public class DynamicPublishActivity extends AbsActivity implements View.OnClickListener {

    private static final String TAG = "DynamicPublishActivity";
    /**
     * Matched in onActivityResult so results from other launches are ignored.
     */
    private static final int REQUEST_VIDEO = 101;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, DynamicPublishActivity.class));
    }

    private EditText mEtTitle;
    private ImageView mVideoImg;
    private TextView mVideoTip;
    /**
     * Null means no video has been chosen; otherwise it holds the absolute path of the cached
     * copy, and onClick, showVideo and publish all branch on that null check.
     */
    private String mVideoPath;
    /**
     * Kept in a field so that onFinish can dismiss the dialog publish showed.
     */
    private Dialog mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void main() {
        mEtTitle = findViewById(R.id.et_title);
        mVideoImg = findViewById(R.id.iv_video);
        mVideoTip = findViewById(R.id.tv_video_tip);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.fl_video).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        // Draws the empty state at start, since mVideoPath begins null.
        showVideo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.fl_video) {
            // One tap target with two roles: it picks a video when none is set and previews the
            // one that is.
            if (mVideoPath == null) {
                chooseVideo();
            } else {
                lookVideo();
            }
        } else if (id == R.id.btn_publish) {
            publish();
        }
    }

    /**
     * 从相册选视频
     */
    private void chooseVideo() {
        // Accepts any video type; the result returns to onActivityResult with REQUEST_VIDEO.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code, or a result without a Uri leaves the current video
        // unchanged.
        if (requestCode != REQUEST_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // 把选中的视频复制到缓存目录，后面用文件路径播放和发布
        File file = new File(getCacheDir(), "dynamic_video_" + System.currentTimeMillis() + ".mp4");
        // Both streams are closed automatically; if openInputStream returns null, in.read throws
        // inside the try and the catch reports a failed copy.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The path is set only after the whole copy succeeds, so a failed copy keeps the
            // previous video.
            mVideoPath = file.getAbsolutePath();
        } catch (Exception e) {
            L.e(TAG, "copy video: " + e.getMessage());
            ToastUtil.show(R.string.dynamic_publish_video_failed);
        }
        // Runs after both success and failure, so the area always matches the current mVideoPath.
        showVideo();
    }

    /**
     * 预览选中的视频
     */
    private void lookVideo() {
        // The dialog reads the path from its "videoPath" argument.
        VideoDialogFragment fragment = new VideoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", mVideoPath);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "VideoDialogFragment");
    }

    /**
     * 删除选中的视频，VideoDialogFragment里调用
     */
    public void delVideo() {
        // Only the reference is cleared; this method does not delete the cached file.
        mVideoPath = null;
        showVideo();
    }

    private void showVideo() {
        if (mVideoPath == null) {
            mVideoImg.setImageResource(R.drawable.bg_dynamic_video_empty);
            mVideoTip.setText(R.string.dynamic_publish_add_video);
        } else {
            ImgLoader.display(mContext, new File(mVideoPath), mVideoImg);
            mVideoTip.setText(R.string.dynamic_publish_look_video);
        }
    }

    private void publish() {
        String title = mEtTitle.getText().toString().trim();
        // Publishing needs text or a video, and either one is enough, e.g. a blank title with a
        // video passes.
        if (TextUtils.isEmpty(title) && mVideoPath == null) {
            ToastUtil.show(R.string.dynamic_publish_empty);
            return;
        }
        mLoading = DialogUitl.loadingDialog(mContext);
        mLoading.show();
        // With no video, the path is sent as an empty string rather than null.
        DynamicHttpUtil.setDynamic(title, mVideoPath == null ? "" : mVideoPath, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // code is the inner data code; 0 shows the success toast and closes the screen,
                // and any other code shows the server's msg.
                if (code == 0) {
                    ToastUtil.show(R.string.dynamic_publish_success);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            // onFinish follows both success and error, so the dialog closes either way.
            @Override
            public void onFinish() {
                if (mLoading != null) {
                    mLoading.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending publish request by its SET_DYNAMIC tag before the activity is torn
        // down.
        DynamicHttpUtil.cancel(DynamicHttpUtil.SET_DYNAMIC);
        super.onDestroy();
    }
}
