package cn.jzvd;

import android.content.Context;
import android.media.AudioManager;

public class VideoVolume {

    /**
     * Raises (up) or lowers the music stream one step, with the system's volume panel, while a
     * player is current; the volume keys call it.
     */
    public static void adjustVolume(boolean up) {
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        if (player == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
