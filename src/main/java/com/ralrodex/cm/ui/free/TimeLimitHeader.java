/*
 * Fills a header's countdown text with a remaining time shown in alternating gray and black runs.
 * The constructor keeps the header view and looks up tv_time_limit once. showTime then formats a
 * day-and-hour string or an hour-only string from resources and colors the numbers black and the
 * surrounding words gray. The split points come from searching the formatted text for the
 * full-width colon, "天" and "小", so the resource strings must contain those characters in that
 * order.
 */
package com.ralrodex.cm.ui.free;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;

public class TimeLimitHeader extends ClickBinder {

    private View headView;
    private Activity activity;
    private TextView timeText;

    /**
     * headView must be non-null and must contain tv_time_limit, because initViews looks it up at
     * once.
     */
    public TimeLimitHeader(Activity activity, View headView) {
        this.activity = activity;
        this.headView = headView;
        initViews();
    }

    private void initViews() {
        timeText = findInHeader(R.id.tv_time_limit);
    }

    /**
     * 显示剩余的天数和小时数，time[0] 为天，time[1] 为小时
     */
    public void showTime(int[] time) {
        // A null array leaves the previous text in place.
        if (time == null) {
            return;
        }

        int day = time[0];
        int hour = time[1];
        LogUtils.debug("day_hour", "------------------------------"
                + " day = " + day + ", hour  = " + hour);
        // Positive days use the day-and-hour string; zero or negative days fall back to the
        // hour-only string, so 0 days and 5 hours shows only the hours.
        if (day > 0) {
            String content = ViewUtils.getString(R.string.day_hour_resume, new Object[]{day, hour});
            Spannable spannable = new SpannableString(content);
            // Span boundaries are character positions in the formatted text. For example, with the
            // colon at 4, "天" at 6 and "小" at 8, the spans are gray [0,5), black [5,6), gray
            // [6,7), black [7,8) and gray from 8 to the end, so each number is black and each word
            // is gray.
            int xuan = content.indexOf("：");
            int day_index = content.indexOf("天");
            int hour_index = content.indexOf("小");

            ForegroundColorSpan graySpan1 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_gray));
            // The end index is exclusive, so xuan + 1 puts the colon itself in the gray run;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges out of that span.
            spannable.setSpan(graySpan1, 0, xuan + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan blackSpan1 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_black));
            spannable.setSpan(blackSpan1, xuan + 1, day_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan graySpan2 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_gray));
            spannable.setSpan(graySpan2, day_index, day_index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_black));
            spannable.setSpan(blackSpan2, day_index + 1, hour_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan graySpan3 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_gray));
            spannable.setSpan(graySpan3, hour_index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeText.setText(spannable);
        } else {
            String content = ViewUtils.getString(R.string.hour_resume, new Object[]{hour});
            Spannable spannable = new SpannableString(content);
            // The same scheme without a day part: gray up to and including the colon, black for
            // the hour number and gray from "小" to the end.
            int xuan = content.indexOf("：");
            int hour_index = content.indexOf("小");

            ForegroundColorSpan graySpan1 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_gray));
            spannable.setSpan(graySpan1, 0, xuan + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan blackSpan1 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_black));
            spannable.setSpan(blackSpan1, xuan + 1, hour_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan graySpan2 = new ForegroundColorSpan(
                    ViewUtils.getColor(R.color.standard_text_color_gray));
            spannable.setSpan(graySpan2, hour_index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeText.setText(spannable);
        }

    }

    /**
     * Looks up resId inside headView with the findView inherited from ClickBinder. The cast is
     * unchecked, so the result takes whatever type the caller assigns it to, and a mismatched view
     * type fails with ClassCastException at the caller.
     */
    private <T extends View> T findInHeader(int resId) {
        return (T) findView(headView, resId);
    }
}
