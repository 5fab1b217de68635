/*
 * A compound view that shows a voice clip's length and toggles playback of its URL on each click,
 * with the audio handled by a VoiceMediaPlayerUtil passed in through setVoiceMediaPlayerUtil.
 * Clicks switch between play and pause based on mPlaying. The first play starts the URL and later
 * plays resume it. When the player reports onPlayEnd, the view resets so the next click starts
 * over. Every state change goes through setPlaying, which swaps the icon and posts a VoiceEvent on
 * the default EventBus.
 */
package com.pelbelia.dynamic.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dynamic.R;
import com.pelbelia.common.event.VoiceEvent;
import com.pelbelia.im.utils.VoiceMediaPlayerUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音介绍：显示时长，点击播放/暂停
 */
public class VoicePlayView2 extends LinearLayout implements View.OnClickListener, VoiceMediaPlayerUtil.ActionListener {

    private ImageView mIcon;
    private TextView mLength;
    private VoiceMediaPlayerUtil mVoiceMediaPlayerUtil;
    private String mUrl;
    private boolean mPlaying;
    private boolean mStarted;//开始播放过，暂停后可以继续

    public VoicePlayView2(Context context) {
        this(context, null);
    }

    public VoicePlayView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_voice_play_2, this, true);
        mIcon = findViewById(R.id.voice_icon);
        mLength = findViewById(R.id.voice_length);
        setOnClickListener(this);
    }

    public void setVoiceMediaPlayerUtil(VoiceMediaPlayerUtil voiceMediaPlayerUtil) {
        mVoiceMediaPlayerUtil = voiceMediaPlayerUtil;
        // Registers this view as the player's listener; a later call on the same player with
        // another view replaces it.
        mVoiceMediaPlayerUtil.setActionListener(this);
    }

    public void setVoiceInfo(int lengthSec, String url) {
        mUrl = url;
        // Cleared so the next play calls startPlay with the new URL rather than resuming the
        // previous clip.
        mStarted = false;
        // Shows the seconds followed by a double quote, e.g. 12 shows as 12".
        mLength.setText(lengthSec + "\"");
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void onClick(View v) {
        if (mPlaying) {
            pause();
        } else {
            play();
        }
    }

    private void play() {
        // Without a player or a URL the click does nothing and the icon stays as it was.
        if (mVoiceMediaPlayerUtil == null || mUrl == null) {
            return;
        }
        if (mStarted) {
            mVoiceMediaPlayerUtil.resumePlay();
        } else {
            mVoiceMediaPlayerUtil.startPlay(mUrl);
            mStarted = true;
        }
        // mPlaying becomes true as soon as the request is made, before the player has prepared or
        // started.
        setPlaying(true);
    }

    public void pause() {
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.pausePlay();
        }
        // Marks the view stopped even when no player is set.
        setPlaying(false);
    }

    public void release() {
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.destroy();
        }
        // After destroy the player is dropped, so play returns early until setVoiceMediaPlayerUtil
        // is called again.
        mVoiceMediaPlayerUtil = null;
        mStarted = false;
        setPlaying(false);
    }

    /**
     * 播放完了，下次点击从头播放
     */
    @Override
    public void onPlayEnd() {
        mStarted = false;
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        mIcon.setImageResource(playing ? R.drawable.bg_voice_play_2_playing : R.drawable.bg_voice_play_2_stopped);
        // Every toggle, including the stops from release and onPlayEnd, posts a VoiceEvent
        // carrying the new state.
        EventBus.getDefault().post(new VoiceEvent(playing));
    }
}
