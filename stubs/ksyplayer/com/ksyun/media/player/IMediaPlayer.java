// Stand-in for the KSY player's com.ksyun.media.player.IMediaPlayer (the KSY player is served by no registry):
// the player handed to the listeners below, and the info code sent when the first video frame is drawn.
package com.ksyun.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
