package cn.jzvd;

import android.content.Context;
import android.media.AudioManager;

public class j {

    /**
     * a and b are shared statics; c() prefers b when both are set.
     */
    public static JZVideoPlayer a;

    public static JZVideoPlayer a() {
        return a;
    }

    public static void a(JZVideoPlayer player) {
        j.a = player;
    }

    // when set, takes precedence over a in c()
    public static JZVideoPlayer b;

    public static JZVideoPlayer b() {
        return b;
    }

    public static void b(JZVideoPlayer player) {
        j.b = player;
    }

    public static JZVideoPlayer c() {
        if (b() != null) {
            return b();
        } else {
            return a();
        }
    }

    /**
     * Raises (up) or lowers the music stream one step, with the system's volume panel, while a
     * player is current; the volume keys call it.
     */
    public static void adjustVolume(boolean up) {
        JZVideoPlayer player = c();
        if (player == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Completes b, then a, and clears each, so a second call does nothing.
     */
    public static void d() {
        if (b != null) {
            b.onCompletion();
            b = null;
        }
        if (a != null) {
            a.onCompletion();
            a = null;
        }
    }
}
