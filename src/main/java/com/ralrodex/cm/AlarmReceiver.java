/*
 * Handles an alarm broadcast for the month card reminder. When the action matches and the alarm
 * was set for today, it asks the server whether today's award was already received. If not, and no
 * reminder has been shown today, it posts a notification that opens MonthCardActivity. After that
 * check, the next alarm is rescheduled on KitKat and later. The shown-today timestamp lives in
 * SpUtils under one key; it is written after posting and read before the next reminder.
 */
package com.ralrodex.cm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralrodex.cm.ui.monthcard.MonthCardActivity;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.functional.Consumer;
import com.teltaza.base.utils.AlarmHelper;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    private static final String KEY_HAS_SHOW_NOTIFICATION = "has_show_notification_today";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            final long now = System.currentTimeMillis();
            final Date nowDate = new Date(now);
            // A missing key_alarm_date extra yields 0, the epoch, which is not the same day as
            // now, so the reminder is skipped and scheduleAlarm receives true.
            Date requestDate = new Date(intent.getLongExtra("key_alarm_date", 0L));
            boolean scheduleToday = AlarmHelper.isSameDay(nowDate, requestDate);

            if (TextUtils.equals(action, "action.month.card.notification") && scheduleToday) {
                checkAndNotify(context);
            }

            // 设定下次闹钟
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Rescheduling runs even when the action did not match; the argument is true when
                // the fired alarm was not for today.
                AlarmHelper.scheduleAlarm(context, !scheduleToday);
            }
        } catch (Throwable e) {
            // Any throwable, including one from the rescheduling, is logged rather than escaping
            // onReceive.
            LogUtils.error(TAG, "", e);
        }
    }

    /**
     * 首先查询今天是否已经领取过，领取过就不提醒了。
     */
    private void checkAndNotify(final Context context) {
        queryMonthCardAward(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean queryResult) {
                // A received award ends the check, so neither the timestamp nor the notification
                // is touched.
                if (queryResult) {
                    return;
                }
                // Defaults to 0 when no notification has been recorded yet.
                long last = SpUtils.getLong(KEY_HAS_SHOW_NOTIFICATION, 0L);
                if (TimeUtils.isNotToday(last)) {
                    showMonthCardNotification(context);
                } else {
                    LogUtils.info(TAG, "今天已经显示过通知了！");
                }
            }
        });
    }

    private void queryMonthCardAward(final Consumer<Boolean> callback) {
        ApiServices.getMonthCardApi().myCard()
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<UserMonthCardBean>() {
                    @Override
                    public void onLoadSuccess(UserMonthCardBean data) {
                        // Runs on the main thread because of the observeOn above.
                        callback.accept(data.isReceiveAward());
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // A failed query is reported as already received, so a network error does
                        // not produce a notification.
                        callback.accept(true);
                        e.interceptAll();
                    }
                });
    }

    private void showMonthCardNotification(Context context) {
        LogUtils.info(TAG, "显示通知");

        // Returning here does not store the timestamp, so a later check can still notify once the
        // user is logged in.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(context, MonthCardActivity.class);
        intent.putExtra("pageName", "通知");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        NotificationStyler.getInstance().apply(notificationBuilder);
        Notification notification = notificationBuilder
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle("会员返券")
                .setContentText("泥的会员返券再不领就到期啦，快去领取吧！")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(ViewUtils.getResources(), R.drawable.ic_launcher))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a new reminder replace an earlier one that is still shown, rather
        // than stacking.
        manager.notify(1, notification);
        // Written only after notify; this is the value the isNotToday check in checkAndNotify
        // reads on later alarms.
        SpUtils.putLong(KEY_HAS_SHOW_NOTIFICATION, System.currentTimeMillis());
    }
}
