/*
 * Wraps one lazily created MediaPlayer that streams a voice URL with an asynchronous prepare. It
 * tracks mPrepared and mPaused so that pause and resume requests made before preparation finishes
 * are still honored. Completion and errors both call onPlayEnd on the single registered
 * ActionListener. destroy releases the player and drops the listener, after which startPlay builds
 * a new player.
 */
package com.pelbelia.im.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.pelbelia.common.utils.L;

/**
 * 播放语音
 */
public class VoiceMediaPlayerUtil implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "VoiceMediaPlayerUtil";
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mPaused;
    private ActionListener mActionListener;

    public VoiceMediaPlayerUtil(Context context) {
        mContext = context;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public void startPlay(String url) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } else {
            // A reused player needs reset before setDataSource can be called again for a new clip.
            mMediaPlayer.reset();
        }
        mPrepared = false;
        mPaused = false;
        try {
            mMediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback begins in onPrepared unless pausePlay was
            // called in the meantime.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            L.e(TAG, "startPlay: " + e.getMessage());
            // A bad URL or player state reports onPlayEnd so the listener can switch back to
            // stopped.
            if (mActionListener != null) {
                mActionListener.onPlayEnd();
            }
        }
    }

    public void pausePlay() {
        mPaused = true;
        // Before preparation only the flag is set, which stops onPrepared from starting playback.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resumePlay() {
        mPaused = false;
        // When not yet prepared, clearing mPaused lets onPrepared start playback once it arrives.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void destroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        mPrepared = false;
        // The listener is dropped too, so it must be set again if this object is reused.
        mActionListener = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (!mPaused) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mActionListener != null) {
            mActionListener.onPlayEnd();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        L.e(TAG, "onError: " + what + " " + extra);
        mPrepared = false;
        if (mActionListener != null) {
            mActionListener.onPlayEnd();
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    public interface ActionListener {
        void onPlayEnd();
    }
}
