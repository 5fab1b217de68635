/*
 * Event carrying a single flag: whether video playback is now on.
 */
package com.pelbelia.common.event;

public class VideoEvent {

    private boolean mPlaying;

    public VideoEvent(boolean playing) {
        mPlaying = playing;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
