/*
 * Schedules a daily wake-up broadcast around 18:00, at a random minute from 5 to 58, and cancels
 * it. Below KitKat, scheduleAlarm hands a repeating daily alarm to AlarmManager. From KitKat on,
 * it sets one exact alarm and records when it did so through SpUtils, so a repeat call on the same
 * calendar day does nothing. Setting and cancelling both build their Intent through alarmIntent
 * and use request code 0, so they address the same PendingIntent.
 */
package com.teltaza.base.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置定时器工具类
 * 
 */
public class AlarmHelper {

    private static final String TAG = "AlarmUtil";
    public static final String ACTION_MONTH_CARD_NOTIFICATION = "action.month.card.notification";
    /**
     * Holds the wall-clock time of the last exact scheduling, compared by calendar day on isRepeat
     * calls.
     */
    private static final String SP_KEY_ALARM_DATE = "sp_key_alarm_date";
    private static final int ALARM_HOUR = 18;
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final String EXTRA_ALARM_DATE = "key_alarm_date";

    /**
     * 开启全局定时器
     * 
     * @param context
     *            上下文
     */
    public static void scheduleAlarm(Context context, boolean isRepeat) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = alarmIntent(context, ACTION_MONTH_CARD_NOTIFICATION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setRepeatingAlarm(context, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT),
                    alarmManager);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, ALARM_HOUR); // 小时
            int alarmMinute = getRandomMinute();
            calendar.set(Calendar.MINUTE, alarmMinute);
            calendar.set(Calendar.SECOND, 0);
            // isRepeat false moves the alarm to tomorrow: a call at 20:00 on day D that draws
            // minute 17 targets D+1 at 18:17, while isRepeat true keeps today's date.
            if (!isRepeat) {
                calendar.add(Calendar.DATE, 1);
            }
            long timeInMillis = calendar.getTimeInMillis();
            // The target time travels with the broadcast; FLAG_UPDATE_CURRENT replaces the extras
            // of an existing matching PendingIntent.
            intent.putExtra(EXTRA_ALARM_DATE, timeInMillis);
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long lastAlarmDate = SpUtils.getLong(SP_KEY_ALARM_DATE, 0L);
            Date today = new Date(System.currentTimeMillis());
            Date lastAlarmDateD = new Date(lastAlarmDate);
            // A stored 0 maps to a day in 1970, so the first repeat call is never skipped; the
            // guard compares today with the day of the last scheduling, not with the alarm's own
            // day.
            if (isRepeat && isSameDay(today, lastAlarmDateD)) {
                return;
            }

            // Stores the current time rather than timeInMillis, since the guard above asks whether
            // scheduling already ran today.
            SpUtils.putLong(SP_KEY_ALARM_DATE, System.currentTimeMillis());
            // setExactAndAllowWhileIdle also fires while the device is in Doze; older releases
            // fall back to setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, broadcast);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, broadcast);
            }
        }
    }

    /**
     * The alarm's broadcast, made the same way when it is set and cancelled so the two
     * PendingIntents match. The month card's goes only to AlarmReceiver in this app's own package.
     */
    private static Intent alarmIntent(Context context, String action) {
        Intent intent = new Intent(action);
        if (ACTION_MONTH_CARD_NOTIFICATION.equals(action)) {
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".AlarmReceiver"));
        }
        return intent;
    }

    /**
     * 设置每天重复的闹钟
     *
     * @param context
     *            上下文
     * @param pendingIntent
     *            触发的广播
     * @param am
     *            闹钟服务
     */
    private static void setRepeatingAlarm(Context context, PendingIntent pendingIntent, AlarmManager am) {
        // Clears any earlier alarm first; both PendingIntents come from alarmIntent with request
        // code 0, so they match.
        cancelAlarm(context, ACTION_MONTH_CARD_NOTIFICATION);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, ALARM_HOUR); // 小时
        calendar.set(Calendar.MINUTE, getRandomMinute());
        calendar.set(Calendar.SECOND, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ONE_DAY_MILLIS, pendingIntent);
    }

    /**
     * 取消闹钟
     *
     * @param context
     *            上下文
     * @param action
     *            广播动作
     */
    public static void cancelAlarm(Context context, String action) {
        Intent intent = alarmIntent(context, action);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras take no part in PendingIntent matching, so this also cancels the exact alarm that
        // carries EXTRA_ALARM_DATE.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 返回5~58之间的一个随机数
     * 
     * @return 分钟
     */
    public static int getRandomMinute() {
        double x = Math.random();
        // Math.random is in [0,1), so x*54+5 lies in [5,59) and the cast truncates it to 5..58;
        // e.g. x=0.999 gives 58.946, which becomes 58.
        return (int) (x * 54 + 5);
    }

    /**
     * 判断是否是同一天
     * 
     * @param source
     *            被比较date
     * @param target
     *            比较date
     * @return 是否同一天
     */
    public static boolean isSameDay(Date source, Date target) {
        final Calendar cal1, cal2;
        cal1 = Calendar.getInstance();
        cal1.setTime(source);

        cal2 = Calendar.getInstance();
        cal2.setTime(target);

        // Fields come from the default time zone, so instants an hour apart can fall on different
        // days: 23:30 and 00:30 give false.
        final boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        final boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        final boolean sameDay = cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
        return sameYear && sameMonth && sameDay;
    }
}
