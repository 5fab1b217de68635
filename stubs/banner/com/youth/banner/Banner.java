// Stand-in for the Banner library's com.youth.banner.Banner (served by no registry): a FrameLayout that shows
// one image at a time through the given ImageLoader, moves to the next one every few seconds after start(),
// and reports clicks with the shown position.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long DELAY_TIME = 3000;

    private ImageView mImageView;
    private ImageLoader mImageLoader;
    private OnBannerListener mOnBannerListener;
    private List mImages = new ArrayList();
    private int mPosition;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 0) {
                mPosition = (mPosition + 1) % mImages.size();
                showImage();
            }
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the library's Banner, which pages through its images in a ViewPager that can be
        // swiped, this stub swaps the picture inside one ImageView, so there is no swiping and no
        // slide between images.
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBannerListener != null && mImages.size() > 0) {
                    mOnBannerListener.OnBannerClick(mPosition);
                }
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
    }

    public void setImages(List images) {
        mImages = images != null ? new ArrayList(images) : new ArrayList();
        mPosition = 0;
    }

    public void update(List images) {
        setImages(images);
        showImage();
    }

    public void start() {
        showImage();
        mHandler.removeCallbacks(mNextRunnable);
        mHandler.postDelayed(mNextRunnable, DELAY_TIME);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNextRunnable);
    }

    private void showImage() {
        if (mImageLoader != null && mImages.size() > 0) {
            mImageLoader.displayImage(getContext(), mImages.get(mPosition), mImageView);
        }
    }
}
