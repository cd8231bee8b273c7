package com.ralrodex.cm.ui.login.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralrodex.cm.R;

/**
 * Countdown on the send-captcha button: after a captcha is sent the button is disabled and shows
 * the seconds left, then gets its own text back and can send again. It stops early when the
 * page finishes.
 */
public class CaptchaCountdown {
    private final Activity activity;
    private final TextView button;
    private CountDownTimer timer;

    public CaptchaCountdown(Activity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    /**
     * @param seconds seconds until the captcha may be sent again
     */
    public void start(int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        final CharSequence sendText = button.getText();
        button.setEnabled(false);
        button.setText(activity.getString(R.string.captcha_countdown, seconds));
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isFinishing()) {
                    cancel();
                    return;
                }
                int left = (int) Math.ceil(millisUntilFinished / 1000.0);
                button.setText(activity.getString(R.string.captcha_countdown, left));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(sendText);
            }
        };
        timer.start();
    }
}
