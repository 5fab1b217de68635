/*
 * Feedback screen that collects a text description and up to three images picked from the album or
 * the camera. Chosen files are kept in mImageFiles, and list position i is shown in frame i+1.
 * Deleting an image removes it from the list and redraws every slot, so the remaining images shift
 * left with no gaps. The add tile is hidden once three images are held. Submitting checks the
 * trimmed text length, then shows a success toast and closes.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.MediaUtil;
import com.pelbelia.common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends AbsActivity implements View.OnClickListener {

    private EditText mEtFeedbackContent;
    private FrameLayout mFlImage1, mFlImage2, mFlImage3;
    private FrameLayout mFlAddImage;
    private ImageView mIvImage1, mIvImage2, mIvImage3;
    private ImageView mIvDelete1, mIvDelete2, mIvDelete3;
    private TextView mBtnSubmit;

    /**
     * The list never holds more than 3 files, and its order is the on-screen slot order.
     */
    private List<File> mImageFiles = new ArrayList<>();

    public static void forward(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return com.pelbelia.main.R.layout.activity_feedback;
    }

    @Override
    protected void main() {
        findViewById(com.pelbelia.main.R.id.btn_back).setOnClickListener(this);

        mEtFeedbackContent = findViewById(com.pelbelia.main.R.id.et_feedback_content);

        mFlImage1 = findViewById(com.pelbelia.main.R.id.fl_image_1);
        mFlImage2 = findViewById(com.pelbelia.main.R.id.fl_image_2);
        mFlImage3 = findViewById(com.pelbelia.main.R.id.fl_image_3);
        mFlAddImage = findViewById(com.pelbelia.main.R.id.fl_add_image);

        mIvImage1 = findViewById(com.pelbelia.main.R.id.iv_image_1);
        mIvImage2 = findViewById(com.pelbelia.main.R.id.iv_image_2);
        mIvImage3 = findViewById(com.pelbelia.main.R.id.iv_image_3);

        mIvDelete1 = findViewById(com.pelbelia.main.R.id.iv_delete_1);
        mIvDelete2 = findViewById(com.pelbelia.main.R.id.iv_delete_2);
        mIvDelete3 = findViewById(com.pelbelia.main.R.id.iv_delete_3);

        mBtnSubmit = findViewById(com.pelbelia.main.R.id.btn_submit);

        mFlAddImage.setOnClickListener(this);
        mIvDelete1.setOnClickListener(this);
        mIvDelete2.setOnClickListener(this);
        mIvDelete3.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Applies to every button here, back included. When ClickUtil.canClick() returns false the
        // tap is dropped without feedback.
        if (!ClickUtil.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.pelbelia.main.R.id.btn_back) {
            onBackPressed();
        } else if (id == com.pelbelia.main.R.id.fl_add_image) {
            // Checks the limit before the picker dialog opens. onSuccess repeats the check for
            // results that arrive later.
            if (mImageFiles.size() >= 3) {
                ToastUtil.show("最多只能上传3张图片");
                return;
            }
            chooseImage();
        } else if (id == com.pelbelia.main.R.id.iv_delete_1) {
            deleteImage(0);
        } else if (id == com.pelbelia.main.R.id.iv_delete_2) {
            deleteImage(1);
        } else if (id == com.pelbelia.main.R.id.iv_delete_3) {
            deleteImage(2);
        } else if (id == com.pelbelia.main.R.id.btn_submit) {
            submitFeedback();
        }
    }

    private void chooseImage() {
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.alumb, R.string.camera}, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                // The tag passed back is the string resource id given in the Integer array, so it
                // is compared with the same R.string ids.
                if (tag == R.string.camera) {
                    MediaUtil.getImageByCamera(FeedbackActivity.this, false, mImageResultCallback);
                } else if (tag == R.string.alumb) {
                    MediaUtil.getImageByAlumb(FeedbackActivity.this, false, mImageResultCallback);
                }
            }
        });
    }

    private ImageResultCallback mImageResultCallback = new ImageResultCallback() {
        @Override
        public void beforeCamera() {
        }

        @Override
        public void onSuccess(File file) {
            if (file != null && file.exists()) {
                // The current size is the index of the first free slot. For example, with two
                // images held, index is 2 and the file goes into the third frame.
                int index = mImageFiles.size();
                if (index < 3) {
                    mImageFiles.add(file);
                    showImage(index, file);
                    updateAddImageButton();
                }
            } else {
                // Covers both a null result and a path that no longer exists on disk. Neither case
                // changes the list.
                ToastUtil.show(R.string.file_not_exist);
            }
        }

        @Override
        public void onFailure() {
        }
    };

    private void showImage(int index, File file) {
        // Indexes outside 0 to 2 match no case and change nothing on screen.
        switch (index) {
            case 0:
                mFlImage1.setVisibility(View.VISIBLE);
                ImgLoader.display(mContext, file, mIvImage1);
                break;
            case 1:
                mFlImage2.setVisibility(View.VISIBLE);
                ImgLoader.display(mContext, file, mIvImage2);
                break;
            case 2:
                mFlImage3.setVisibility(View.VISIBLE);
                ImgLoader.display(mContext, file, mIvImage3);
                break;
        }
    }

    private void deleteImage(int index) {
        // The bounds check ignores taps on a delete icon whose slot has no file behind it.
        if (index >= 0 && index < mImageFiles.size()) {
            mImageFiles.remove(index);
            updateImageDisplay();
            updateAddImageButton();
        }
    }

    private void updateImageDisplay() {
        // All frames are hidden first so the slot left empty by a removal disappears. For example,
        // with [A, B, C] and slot 1 deleted, the list becomes [A, C]: A is shown in frame 1, C in
        // frame 2, and frame 3 stays hidden.
        mFlImage1.setVisibility(View.GONE);
        mFlImage2.setVisibility(View.GONE);
        mFlImage3.setVisibility(View.GONE);

        for (int i = 0; i < mImageFiles.size(); i++) {
            showImage(i, mImageFiles.get(i));
        }
    }

    private void updateAddImageButton() {
        // With three images the add tile is hidden, and after any deletion it returns because the
        // size drops below 3.
        if (mImageFiles.size() >= 3) {
            mFlAddImage.setVisibility(View.GONE);
        } else {
            mFlAddImage.setVisibility(View.VISIBLE);
        }
    }

    private void submitFeedback() {
        String content = mEtFeedbackContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请填写反馈内容");
            return;
        }

        // The length is counted in UTF-16 chars after trimming. For example, "  too short  " trims
        // to 9 chars and is rejected.
        if (content.length() < 10) {
            ToastUtil.show("反馈内容至少需要10个字");
            return;
        }

        ToastUtil.show("提交成功");
        finish();
    }
}
