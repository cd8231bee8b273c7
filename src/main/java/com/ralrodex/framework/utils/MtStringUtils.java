/*
 * Static helpers that turn numbers, ratios, discounts and timestamps into display strings, and
 * build SpannableStrings for a clickable group link and for colored reply text. The methods are
 * independent of each other. The time helpers take Unix seconds and compare them with
 * System.currentTimeMillis. Labels come from string resources through ViewUtils.
 */
package com.ralrodex.framework.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import cn.jzvd.R;

import com.ralrodex.cm.data.AboutUsConfig;
import com.ralrodex.framework.FkApplication;
import com.teltaza.base.data.base.IdEntity;
import com.teltaza.base.utils.AppUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class MtStringUtils {

    /**
     * Pattern ".0" keeps exactly one fractional digit with rounding, e.g. 1.2345 becomes "1.2";
     * only formatCountDecimal uses it.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat(".0");

    /**
     * Up to two decimals with trailing zeros dropped: 3.14159 gives "3.14" and 2.0 gives "2".
     */
    public static String formatDecimal(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(d);
    }

    /**
     * Above 9999 the value is cut after one decimal by string slicing, not rounded: 15678 gives
     * 1.5678, so "1.5万"; 123456789 gives "1.2亿". Negative counts return a fixed label.
     */
    public static String formatCountShort(int count) {
        if (count < 0) {
            return "爆表";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            String s = String.valueOf(count / 10000.0);
            return s.substring(0, s.indexOf(".") + 2) + "万";
        } else {
            String s = String.valueOf(count / 100000000.0);
            return s.substring(0, s.indexOf(".") + 2) + "亿";
        }
    }

    /**
     * Same ranges as formatCountShort, but the decimal is rounded: 15678 gives "1.6万".
     */
    public static String formatCountDecimal(int count) {
        if (count < 0) {
            return "爆表";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return decimalFormat.format(count / 10000.0) + "万";
        } else {
            return decimalFormat.format(count / 100000000.0) + "亿";
        }
    }

    public static String formatBadgeCount(int count) {
        // 100 and above show "99+", e.g. 99 stays "99"; negative values pass through unchanged.
        return count >= 100 ? "99+" : "" + count;
    }

    /**
     * @return 返回两个int相除的百分比
     */
    public static String formatPercent(int fz, int fm) {
        // The % pattern multiplies by 100 and keeps two decimals: 1 and 3 give "33.33%". The
        // division is in double, so fm of 0 gives infinity or NaN instead of an exception.
        DecimalFormat df1 = new DecimalFormat("##.00%");
        return df1.format(1.0 * fz / (fm * 1.0));
    }

    public static String formatPostTimeShort(long time) {
        long curTime = System.currentTimeMillis();
        // time is in seconds, hence the multiplication by 1000. Within the window from one minute
        // ahead to 24 hours ago, under a minute shows "now", under an hour shows whole minutes,
        // and otherwise whole hours: 90 minutes gives 1 hour. Anything outside the window goes to
        // TimeUtils.formatTime.
        long diff = curTime - time * 1000;
        if (diff > -60000 && diff < 24 * 60 * 60 * 1000) {
            if (diff < 60 * 1000) {
                return ViewUtils.getContext().getString(R.string.post_time_now);
            }
            if (diff < 60 * 60 * 1000) {
                return ViewUtils.getContext().getString(R.string.post_time_minute, diff / (60 * 1000));
            } else {
                return ViewUtils.getContext().getString(R.string.post_time_hour, diff / (60 * 1000 * 60));
            }
        } else {
            return TimeUtils.formatTime(time);
        }
    }

    public static String formatChapterTitle(int chapterId, String chapterName) {
        // When StringUtils.isEmpty reports the name empty, it is replaced by "" before formatting
        // with the chapter id.
        if (StringUtils.isEmpty(chapterName)) {
            chapterName = "";
        }
        return ViewUtils.formatString(R.string.chapter_title, new Object[]{chapterId, chapterName});
    }

    public static SpannableString buildQqLinkText(String preText, String qqText,
                                                  final View.OnClickListener onClickListener) {
        String qq = AboutUsConfig.getQqGroupNum();
        String totalText = preText + qqText + qq;
        // The link span runs from the end of preText to the end, covering qqText and the group
        // number; preText stays plain.
        int startMotionIndex = preText.length();
        int endMotionIndex = totalText.length();
        SpannableString ss = new SpannableString(totalText);
        // The URL opens only if the package checked by AppUtils.isAppInstalled is present;
        // otherwise a toast is shown. The optional listener runs in both cases and receives a null
        // view.
        ss.setSpan(new URLSpan(
                        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY") {
            @Override
            public void onClick(View widget) {
                if (AppUtils.isAppInstalled(FkApplication.getInstance(), "com.tencent.mobileqq")) {
                    super.onClick(widget);
                } else {
                    ToastUtils.show(ViewUtils.getString(com.ralrodex.cm.R.string.install_qq));
                }
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked range in the red text color with no underline.
                ds.setColor(ViewUtils.getColor(R.color.standard_text_color_red));
                ds.setUnderlineText(false);
            }
        }, startMotionIndex, endMotionIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String formatDiscount(double discount) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // The fraction is scaled by ten with at most one decimal: 0.85 gives "8.5折" and 0.9 gives
        // "9折".
        return decimalFormat.format(discount * 10) + "折";
    }

    public static SpannableString buildReplyText(String replyUserName, String text) {
        // Without a reply name the text is returned with no spans.
        if (StringUtils.isEmpty(replyUserName)) {
            return new SpannableString(text);
        }
        // The leading space is part of the highlighted range. With a label of length 2 and name
        // "Tom", the label [0,2) is gray, " Tom" [2,6) is blue, the colon [6,7) is gray, and the
        // reply text after it is left uncolored.
        replyUserName = " " + replyUserName;
        String replyText = ViewUtils.getString(R.string.reply);
        String totalText = replyText + replyUserName + "：" + text;
        int startHighLightIndex = replyText.length();
        int endHighLightIndex = replyText.length() + replyUserName.length();
        SpannableString spannableString = new SpannableString(totalText);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(
                ViewUtils.getColor(R.color.standard_text_color_light_gray));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.rgb(105, 165, 233));
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(
                ViewUtils.getColor(R.color.standard_text_color_light_gray));
        spannableString.setSpan(foregroundColorSpan1, 0, startHighLightIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, startHighLightIndex, endHighLightIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString
                .setSpan(foregroundColorSpan3, endHighLightIndex, endHighLightIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 把实体类list对象的id转换成String[]对象
     *
     * @param list 实体类list
     * @return String[]对象
     */
    public static String[] toIdArray(List<? extends IdEntity> list) {
        // A null list returns null, not an empty array.
        String[] ids = null;
        if (list != null) {
            ids = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ids[i] = list.get(i).getId();
            }
        }
        return ids;
	}

    /**
     * Same thresholds and outputs as formatPostTimeShort.
     */
    public static String formatPostTime(long time) {
        long curTime = System.currentTimeMillis();
        long diff = curTime - time * 1000;
        if (diff > -60000 && diff < 24 * 60 * 60 * 1000) {
            if (diff < 60 * 1000) {
                return ViewUtils.getContext().getString(R.string.post_time_now);
            }
            if (diff < 60 * 60 * 1000) {
                return ViewUtils.getContext().getString(R.string.post_time_minute, diff / (60 * 1000));
            } else {
                return ViewUtils.getContext().getString(R.string.post_time_hour, diff / (60 * 1000 * 60));
            }
        } else {
            return TimeUtils.formatTime(time);
        }
    }

    public static String formatMonthLabel(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        // time must be a numeric string of seconds; otherwise Long.parseLong throws
        // NumberFormatException.
        Date date = new Date(Long.parseLong(time) * 1000);
        // In the current year, the current month shows the this-month label and other months show
        // the number plus the month label. Other years use the full date format.
        if (TimeUtils.yearFormat.format(date)
                .equals(TimeUtils.yearFormat.format(new Date(System.currentTimeMillis())))) {
            int month = TimeUtils.getCurrentMonth();
            int payMonth = TimeUtils.getMonth(time);
            if (month == payMonth) {
                return ViewUtils.getString(com.ralrodex.cm.R.string.this_month);
            }
            return payMonth + ViewUtils.getString(com.ralrodex.cm.R.string.picker_month);
        } else {
            return TimeUtils.dateFormat.format(date);
        }
    }

    public static String formatRatioPercent(int totalCount, int payCount) {
        String payDiscount = "";
        // Returns "" unless both counts are positive and differ. Otherwise payCount over
        // totalCount is shown as a discount: 8 of 10 gives "8折".
        if (payCount > 0 && totalCount > 0 && totalCount != payCount) {
            payDiscount = MtStringUtils.formatDiscount(payCount * 1.0 / totalCount);
        }
        return payDiscount;
    }
}
