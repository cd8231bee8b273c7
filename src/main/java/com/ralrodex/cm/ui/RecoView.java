package com.ralrodex.cm.ui;

import android.app.Activity;

import cn.jzvd.JZVideoPlayer;

/**
 * Follows the home screen's pause and resume for the videos its tabs play: a video playing when
 * the home screen leaves the foreground is paused, and goes on when it comes back.
 */
public class RecoView {

    private final Activity activity;

    public RecoView(Activity activity) {
        this.activity = activity;
    }

    public void onPause() {
        JZVideoPlayer.goOnPlayOnPause();
    }

    public void onResume() {
        // Nothing is resumed for a home screen that is closing.
        if (activity.isFinishing()) {
            return;
        }
        JZVideoPlayer.goOnPlayOnResume();
    }
}
