/*
 * Renders the header row of the collection page: visit count, description, cover image and the
 * time left until the collection ends. The header is a square as wide as the screen, and it
 * reports that height to the activity for the pull-zoom layout. Time left is shown in days, hours
 * or minutes. Only under an hour does a per-minute CountDownTimer keep the text current, and that
 * timer lives in the time view's tag so that a rebind or detaching the view cancels it.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ServerConfigManager;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionDetailBean;

public class CollectionDetailHolder extends ItemRenderer<ListDataController, CollectionDetailBean> {

    private CardCollectionActivity activity;
    private TextView visitText;
    private TextView timeLeftText;
    private TextView resumeText;
    private ImageView coverImage;

    @Override
    public View createView(
            Activity activity,
            ViewGroup parent,
            ListDataController adapter) {
        // The host must be CardCollectionActivity, or this cast fails.
        this.activity = (CardCollectionActivity) activity;
        View collectionView = ViewUtils.inflate(activity, R.layout.collection_detail, parent);

        // 高度设为屏幕宽
        int itemHeight = ViewUtils.getScreenSize()[0];
        this.activity.setPullBeginHeight(itemHeight);
        ViewUtils.setSize(collectionView, itemHeight, itemHeight);

        visitText = (TextView) findView(collectionView, R.id.collection_hot);
        timeLeftText = (TextView) findView(collectionView, R.id.collection_time_left);
        resumeText = (TextView) findView(collectionView, R.id.collection_info);
        coverImage = (ImageView) findView(collectionView, R.id.collection_img_cover);
        return collectionView;
    }

    @Override
    public void bind(CollectionDetailBean detail) {
        visitText.setText(detail.visit + "");
        updateTimeLeft(detail);
        resumeText.setText(detail.resume);
        // The cover URL is kept in the image's tag, so rebinding the same detail after a reload
        // skips loading the image again. imgUrl must not be null.
        if (detail.imgUrl.equals(coverImage.getTag())) {
            return;
        }
        coverImage.setTag(detail.imgUrl);
        ImgLoader.display(detail.imgUrl, coverImage, R.drawable.default_img_center_drawable);
    }


    /** 更新剩余时间 */
    private void updateTimeLeft(CollectionDetailBean detail) {
        // Any earlier timer is cancelled first, so a rebind does not leave two timers writing the
        // text.
        cancelCountdown();
        // Picks the largest whole unit. 90000 s gives 1500 min, 25 h and 1 day, shown as 1 day,
        // while 3000 s gives 50 min and starts the countdown. Anything under 60 s, or negative,
        // shows the over text.
        int minutes = (int) (remainingSeconds(detail) / 60);
        int hours = minutes / 60;
        int days = hours / 24;
        String timeLeft;
        if (days > 0) {
            timeLeft = ViewUtils.formatString(R.string.collection_time_left, days, ViewUtils.getString(R.string.day));
        } else if (hours > 0) {
            timeLeft = ViewUtils.formatString(R.string.collection_time_left, hours, ViewUtils.getString(R.string.hour));
        } else if (minutes > 0) {
            timeLeft = ViewUtils.formatString(R.string.collection_time_left, minutes, ViewUtils.getString(R.string.minute));
            startCountdown(minutes);
        } else {
            timeLeft = ViewUtils.getString(R.string.collection_over);
        }
        timeLeftText.setText(timeLeft);

        // Every call adds another listener, and each one cancels whatever timer is tagged when the
        // view leaves the window.
        timeLeftText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelCountdown();
            }
        });
    }

    /**
     * When getServerTimeSeconds returns a nonzero value, the result is endTime minus that time.
     * When it returns 0, the server-supplied remainTime is used instead.
     */
    private long remainingSeconds(CollectionDetailBean detail) {
        long currentTime = ServerConfigManager.getServerTimeSeconds();
        if (currentTime == 0) {
            return detail.remainTime;
        }
        return detail.endTime - currentTime;
    }

    private void cancelCountdown() {
        CountDownTimer countDownTimer = (CountDownTimer) timeLeftText.getTag();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCountdown(int minutes) {
        // Runs for minutes + 1 minutes and ticks once a minute. Each tick shows the remaining time
        // in whole minutes, and a tick that rounds down to 0 shows the over text.
        CountDownTimer countdownTimer = new CountDownTimer((minutes + 1) * 60 * 1000, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remainingMinutes = (int) (millisUntilFinished / 1000f / 60);
                String timeLeft = ViewUtils.formatString(R.string.collection_time_left, remainingMinutes, ViewUtils.getString(R.string.minute));
                timeLeftText.setText(timeLeft);
                if (remainingMinutes == 0) {
                    timeLeftText.setText(ViewUtils.getString(R.string.collection_over));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // Stored in the tag so cancelCountdown can find it later.
        timeLeftText.setTag(countdownTimer);
        countdownTimer.start();
    }


}
