// Stand-in for the KSY player's com.ksyun.media.player.KSYTextureView (served by no registry): a TextureView
// that hands playback on to android.media.MediaPlayer drawing on the TextureView's surface, and forwards the
// player's prepared / info / completion events to the listeners set here.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements TextureView.SurfaceTextureListener, IMediaPlayer {

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private KSYMediaPlayer.KSYDecodeMode mDecodeMode;
    private int mVideoScalingMode;
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnCompletionListener mOnCompletionListener;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The info code is passed on unchanged. The rendering-start check still works
                // because IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START has the same value, 3, as
                // MediaPlayer's own rendering-start code.
                return mOnInfoListener != null && mOnInfoListener.onInfo(KSYTextureView.this, what, extra);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(KSYTextureView.this);
                }
            }
        });
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode decodeMode) {
        mDecodeMode = decodeMode;
    }

    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
        // MediaPlayer takes the scaling mode only once it has a data source
        if (mVideoScalingMode != 0) {
            mMediaPlayer.setVideoScalingMode(mVideoScalingMode);
        }
    }

    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void stop() {
        // the KSY player ignores stop() before playback; MediaPlayer throws in its idle states
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        mMediaPlayer.reset();
    }

    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
