package cn.jzvd;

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
