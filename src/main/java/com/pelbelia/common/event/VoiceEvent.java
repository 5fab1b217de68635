/*
 * Event carrying a single flag: whether voice playback is now on.
 */
package com.pelbelia.common.event;

public class VoiceEvent {

    private boolean mPlaying;

    public VoiceEvent(boolean playing) {
        mPlaying = playing;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
