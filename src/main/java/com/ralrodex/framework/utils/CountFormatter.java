/*
 * Turns numbers, prices, times and names into display strings and styled text for the UI. Counts
 * are shortened with 万 (ten thousand) and 亿 (hundred million) units, and there are also percents,
 * discounts, badges, relative post times, and clickable or colored spans for a group link and
 * comment replies. The methods are stateless statics that share only constant formats and time
 * deltas. Text and colors come from resources through ViewUtils, and the time methods compare
 * against the system clock.
 */
package com.ralrodex.framework.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import cn.jzvd.R;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.data.AboutUsConfig;
import com.teltaza.base.data.base.Identifiable;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class CountFormatter {

    /**
     * One decimal place with no forced integer digit; values reaching it are at least 1.0, so a
     * leading digit appears. Rounds with DecimalFormat's default half-even mode.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(".0");

    /**
     * 格式化为
     * 300
     * 1.5万 精度为0.1
     * 2.3亿
     * 支持负数，负数显示爆表
     */
    public static String formatCount(int num) {
        // Example: 15000 gives 1.5 then "1.5万", 12345 gives "1.2万", 250000000 gives "2.5亿"; any
        // negative input shows "爆表".
        if (num < 0) {
            return "爆表";
        } else if (num < 10000) {
            return String.valueOf(num);
        } else if (num < 100000000) {
            return DECIMAL_FORMAT.format(num / 10000.0) + "万";
        } else {
            return DECIMAL_FORMAT.format(num / 100000000.0) + "亿";
        }
    }
    public static String formatCountTrimmed(int num) {
        if (num < 0) {
            return "爆表";
        } else if (num < 10000) {
            return String.valueOf(num);
        } else if (num < 100000000) {
            // Truncates instead of rounding by cutting the decimal string one digit after the
            // point: 19999 gives "1.9999" and keeps "1.9万", where formatCount shows "2.0万"; 10000
            // gives "1.0万".
            String stringNum = String.valueOf(num / 10000.0);
            return stringNum.substring(0, stringNum.indexOf(".") + 2) + "万";
        } else {
            String stringNum = String.valueOf(num / 100000000.0);
            // The largest int divided by 1e8 is about 21.47, so this branch shows at most "21.4亿".
            return stringNum.substring(0, stringNum.indexOf(".") + 2) + "亿";
        }

    }

    public static String formatChapterTitle(int index, String title) {
        // A null or empty title becomes "" so the format string never inserts "null".
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        return ViewUtils.getString(R.string.chapter_title, index, title);
    }

    public static String formatPercent(int num1,int num2) {
        // Example: 1 and 3 give 0.333... and "33.33%"; 1 and 2 give "50.00%". The pattern always
        // shows two decimals.
        double result = (double)num1/(double)num2;
        return new DecimalFormat("##.00%").format(result*1.0/(1.0));
    }

    public static String formatBadge(int badgeCount) {
        // 99 shows as "99", and 100 or more as "99+".
        return  badgeCount >= 100 ? "99+" : badgeCount + "";
    }

    /** 构建QQ链接富文本 */
    public static SpannableString buildQqLinkSpan(String prefix, String mid, final View.OnClickListener cb) {
        // The visible text is prefix, then mid, then the group number; only mid and the number,
        // from prefix.length() to the end, are clickable.
        String qqgroup = AboutUsConfig.getQqGroupNum();
        String text = prefix + mid + qqgroup;
        int start = prefix.length();
        int end = text.length();
        // Already percent-encoded because it is passed as the url query parameter of the
        // app-scheme link below.
        String qqUrl = "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DQQ_GROUP_KEY";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new URLSpan("mqqopensdkapi://bizAgent/qm/qr?url=" + qqUrl) {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the standard red with no underline instead of the default
                // link style.
                ds.setColor(ViewUtils.getColor(R.color.standard_text_color_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the link through URLSpan only when the target app package is installed,
                // otherwise shows an install hint; the extra callback runs in both cases and
                // receives a null View.
                if (DeviceUtils.isAppInstalled(CMApp.getInstance(), "com.tencent.mobileqq")) {
                    super.onClick(widget);
                } else {
                    ToastUtils.show(ViewUtils.getString(com.ralrodex.cm.R.string.install_qq));
                }
                if (null != cb) {
                    cb.onClick(null);
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** 构建回复内容，在评论列表中使用 */
    public static SpannableString buildReplySpan(String username, String content) {
        // With no username there is no reply prefix, and the content is returned unstyled.
        if (StringUtils.isEmpty(username)) {
            return new SpannableString(content);
        } else {
            username = " " + username;
        }
        String reply = ViewUtils.getString(R.string.reply);
        // Example: with a two-character reply label and username "Ann", the text is label + " Ann"
        // + "：" + content, with start=2, end1=6, end2=7. The label is grey, " Ann" is blue
        // including its space, the full-width colon is grey, and the content keeps the default
        // color.
        String replyInfo = reply + username + "：" + content;
        int start = reply.length();
        int end1 = start  + username.length();
        int end2 = end1 + 1;
        SpannableString ss = new SpannableString(replyInfo);
        ForegroundColorSpan lightGrey = new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        ForegroundColorSpan lightBlue = new ForegroundColorSpan(Color.rgb(105,165,233));
        ForegroundColorSpan colonGrey = new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_light_gray));
        ss.setSpan(lightGrey, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(lightBlue, start, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colonGrey, end1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String[] toIds(List<? extends Identifiable> models) {
        // A null list gives null and an empty list gives an empty array; ids keep the list order.
        if(models == null){
            return null;
        }
        String[] assets = new String[models.size()];
        for (int i = 0; i < assets.length; i++) {
            assets[i] = models.get(i).getId();
        }
        return assets;
    }


    /**
     * 评论发布时间显示的风格
     */
    private static final long MINUTE_DELTA = 60 * 1000;
    private static final long HOUR_DELTA = 60 * MINUTE_DELTA;
    private static final long DAY_DELTA = 24 * HOUR_DELTA;

    /**
     * 秒转格式化的发布时间
     * @param time 秒
     */
    public static String formatPostTime(long time) {
        long current = System.currentTimeMillis();
        // time is in seconds and the clock in milliseconds, so time is scaled by 1000 before
        // subtracting.
        long delta = current - time * 1000;
        // Relative text is shown only for posts from up to a minute in the future to under a day
        // old; anything else uses TimeUtils.formatDate. Example: a delta of 150000 ms gives 2
        // minutes and 7200000 ms gives 2 hours, both rounded down by integer division; under
        // 60000, including a slightly future time, reads as now.
        if (delta > -MINUTE_DELTA && delta < DAY_DELTA) {
            if (delta < MINUTE_DELTA) {
                return ViewUtils.getContext().getString(R.string.post_time_now);
            } else {
                return delta < HOUR_DELTA ?
                        ViewUtils.getContext().getString(R.string.post_time_minute, delta / MINUTE_DELTA) :
                        ViewUtils.getContext().getString(R.string.post_time_hour, delta / HOUR_DELTA);
            }

        } else {
            return TimeUtils.formatDate(time);
        }
    }

    public static String formatPostTimeShort(long time) {
        long current = System.currentTimeMillis();
        // Same rules and output as formatPostTime.
        long delta = current - time * 1000;
        if (delta > -MINUTE_DELTA && delta < DAY_DELTA) {
            if (delta < MINUTE_DELTA) {
                return ViewUtils.getContext().getString(R.string.post_time_now);
            } else {
                return delta < HOUR_DELTA ?
                        ViewUtils.getContext().getString(R.string.post_time_minute, delta / MINUTE_DELTA) :
                        ViewUtils.getContext().getString(R.string.post_time_hour, delta / HOUR_DELTA);
            }

        } else {
            return TimeUtils.formatDate(time);
        }
    }

    public static String formatPublishDate(String TimeS) {
        if (StringUtils.isEmpty(TimeS)) {
            return "";
        }
        // TimeS is epoch seconds as a decimal string; a non-numeric value makes parseLong throw
        // NumberFormatException.
        long ms = Long.parseLong(TimeS) * 1000;
        Date d1 = new Date(ms);
        Date d2 = new Date(System.currentTimeMillis());
        // When both dates format alike under DAY_FORMAT, it shows the this-month label if
        // TimeUtils.getMonth of the value equals the current month, otherwise the month number
        // with the month suffix. Other dates get the full DATE_FORMAT text.
        if (TimeUtils.DAY_FORMAT.format(d1).equals(TimeUtils.DAY_FORMAT.format(d2))) {
            int currentMonth = TimeUtils.getCurrentMonth();
            int month = TimeUtils.getMonth(TimeS);
            if (currentMonth == month)
                return ViewUtils.getString(com.ralrodex.cm.R.string.this_month);
            else
                return month + ViewUtils.getString(com.ralrodex.cm.R.string.picker_month);
        } else {
            return TimeUtils.DATE_FORMAT.format(d1);
        }
    }

    /**
     * 格式化式的折扣率
     */
    public static String formatDiscount(int originalPrice, int realPrice) {
        // Returns an empty string for non-positive prices or when there is no discount.
        if (realPrice <= 0 ||originalPrice <= 0 || originalPrice == realPrice) {
            return "";
        }
        // Example: original 100 and real 85 give 0.85, then 8.5 and "8.5折"; real 80 gives "8折"
        // because "#.#" drops the trailing zero. A real price above the original, e.g. 120 of 100,
        // yields "12折".
        return formatDiscountRatio(realPrice * 1.0 / originalPrice);
    }

    public static String formatDiscountRatio(double discount) {
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(discount * 10) + "折";
    }

    public static String formatDecimal(double ratio) {
        // Keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14" and 2.0 gives
        // "2".
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(ratio);
    }

}
