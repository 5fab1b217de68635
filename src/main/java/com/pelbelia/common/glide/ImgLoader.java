/*
 * Static helpers that load images into ImageViews with Glide from a URL, a file or a resource,
 * plus a blurred variant. Glide ties each request to the lifecycle of the given context.
 */
package com.pelbelia.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImgLoader {

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void display(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 显示头像
     */
    public static void displayAvatar(Context context, String url, ImageView imageView) {
        // Loads exactly as display with a URL does; no avatar-specific options are set.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 显示模糊的图片
     */
    public static void displayBlur(Context context, String url, ImageView imageView) {
        // BlurTransformation with radius 25 blurs the bitmap before it is shown.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .into(imageView);
    }
}
