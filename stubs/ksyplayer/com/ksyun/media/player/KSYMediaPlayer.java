// Stand-in for the KSY player's com.ksyun.media.player.KSYMediaPlayer (served by no registry): only its decode
// mode enum is used (KSYTextureView lets android.media.MediaPlayer pick the decoder).
package com.ksyun.media.player;

public class KSYMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_AUTO
    }
}
