/*
 * Gets one image from the camera or the gallery and hands it back as a .jpg-named file in the app
 * cache directory. start attaches a headless MediaFragment, stores the callback in it and launches
 * the picker from that fragment, so the result arrives in the fragment's onActivityResult.
 * saveResult either copies the returned content Uri or compresses the camera's thumbnail bitmap
 * into a new cache file. finish then removes the fragment and calls onSuccess or onFailure at most
 * once.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelbelia.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选图，结果复制到缓存目录里的文件
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";
    /**
     * The two request codes tell camera and gallery apart, but onActivityResult handles both the
     * same way.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALUMB = 1002;

    /**
     * 拍照
     */
    public static void getImageByCamera(FragmentActivity activity, boolean crop, ImageResultCallback callback) {
        // beforeCamera runs before the fragment is attached and the capture intent is sent.
        if (callback != null) {
            callback.beforeCamera();
        }
        // No EXTRA_OUTPUT is given, so a camera that returns no Uri hands back only a small bitmap
        // in the extras, which saveResult handles.
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, callback);
    }

    /**
     * 从相册选图
     */
    public static void getImageByAlumb(FragmentActivity activity, boolean crop, ImageResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, REQUEST_ALUMB, callback);
    }

    private static void start(FragmentActivity activity, Intent intent, int requestCode, ImageResultCallback callback) {
        // Each call gets its own fragment and callback, even though they share one tag.
        MediaFragment fragment = new MediaFragment();
        fragment.mCallback = callback;
        // commitNow attaches the fragment synchronously, which startActivityForResult on a
        // fragment needs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // When no app can handle the intent or the launch fails, failure is reported and the
            // fragment is removed at once.
            L.e(TAG, "无法打开: " + e.getMessage());
            fragment.finish(null);
        }
    }

    /**
     * 不显示界面的 Fragment，只用来接收 onActivityResult
     */
    public static class MediaFragment extends Fragment {

        /**
         * Cleared in finish, so the callback fires at most once per fragment.
         */
        private ImageResultCallback mCallback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            File file = null;
            // A cancel or an empty result skips saving and ends in onFailure.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // Saving errors are logged and also end in onFailure.
                    file = saveResult(data);
                } catch (Exception e) {
                    L.e(TAG, "保存图片失败: " + e.getMessage());
                }
            }
            finish(file);
        }

        private File saveResult(Intent data) throws Exception {
            // The name comes from the current time in milliseconds, so picks made in different
            // milliseconds never share a file.
            File file = new File(requireContext().getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
            Uri uri = data.getData();
            // With a Uri, the bytes are copied unchanged in 8 KB chunks, so the file keeps
            // whatever format the source had.
            if (uri != null) {
                InputStream in = requireContext().getContentResolver().openInputStream(uri);
                // With no stream there is no image, and no file has been created yet.
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // Both streams close even if the copy fails, and the exception still
                    // propagates to onActivityResult.
                    in.close();
                    out.close();
                }
                return file;
            }
            // Without a Uri, the camera's small bitmap in the "data" extra is compressed to JPEG
            // at quality 90.
            Bundle extras = data.getExtras();
            Object bitmap = extras != null ? extras.get("data") : null;
            if (bitmap instanceof Bitmap) {
                OutputStream out = new FileOutputStream(file);
                try {
                    ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                return file;
            }
            // Neither a Uri nor a bitmap means no file, so the caller gets onFailure.
            return null;
        }

        /**
         * The callback is read and cleared first, so a second call cannot deliver twice;
         * commitAllowingStateLoss lets the removal run after the activity has saved its state.
         */
        private void finish(File file) {
            ImageResultCallback callback = mCallback;
            mCallback = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // A null callback still removes the fragment but reports nothing.
            if (callback != null) {
                if (file != null) {
                    callback.onSuccess(file);
                } else {
                    callback.onFailure();
                }
            }
        }
    }
}
