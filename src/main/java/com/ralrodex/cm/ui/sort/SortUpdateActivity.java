/*
 * Shows a seven-page tab screen of updated books, one page per day from six days ago up to today.
 * onCreate sets the layout, fills the day titles and sets the screen title and tab helper.
 * onPostCreate then builds one argument Bundle per day and hands the titles, fragment classes and
 * arguments to the helper. The titles and the tab helper must therefore exist before loadTabs
 * runs.
 */
package com.ralrodex.cm.ui.sort;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 分类二级-有更新，按最近七天分页展示
 */
public class SortUpdateActivity extends BaseActivity {

    public static final int TAB_COUNT = 2;
    public static final int DAY_COUNT = 7;

    /**
     * Index 0 is the oldest day and index 6 is today; titles, fragment classes and argument
     * Bundles all line up by this index.
     */
    private String dayTitles[] = new String[DAY_COUNT];
    private List<Bundle> dateArgs = new ArrayList<>();
    private int todayWeekday;
    private TabHelper tabController;
    /**
     * Seven entries, one per day page, so the count matches DAY_COUNT and dayTitles.
     */
    private Class fragmentClasses[] = new Class[] { SortUpdateFragment.class,
            SortUpdateFragment.class, SortUpdateFragment.class, SortUpdateFragment.class,
            SortUpdateFragment.class, SortUpdateFragment.class, SortUpdateFragment.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_update);
        tabController = new TabHelper();
        initDayTitles();
        initTitleAndTabs();
    }

    private void initDayTitles() {
        dayTitles[DAY_COUNT - 1] = "今";
        dayTitles[DAY_COUNT - 2] = "昨";
        // Calendar weekdays run from 1 (Sunday) to 7 (Saturday), and weekdayIndex counts back from
        // this value.
        todayWeekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // k=0 is the day before yesterday and is written to index 4; k=4 is six days ago and is
        // written to index 0.
        for (int k = 0; k < DAY_COUNT - 2; ++k) {
            String weekday = TimeUtils.getWeekdayName(weekdayIndex(k));
            dayTitles[DAY_COUNT - 2 - k - 1] = weekday;
        }
    }

    /**
     * 计算昨天之前第 index 天对应的星期(1~7)
     *
     * @param index 昨天之前的天数索引(0~4)
     */
    private int weekdayIndex(int index) {
        // Example: if today is Tuesday (3), index 1 gives 3-3=0, which wraps to 7 (Saturday), and
        // index 4 gives -3, which wraps to 4 (Wednesday); the raw value lies in -5..5, so results
        // stay in 1..7.
        int weekdayIndex = todayWeekday - (index + 2);
        weekdayIndex = weekdayIndex <= 0 ? (7 - Math.abs(weekdayIndex)) : weekdayIndex;
        return weekdayIndex;
    }

    private void initTitleAndTabs() {
        setTitleText(getString(R.string.sort_update));
        tabController.init(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadTabs();
    }

    private void loadTabs() {
        buildDateArgs();
        tabController.setup(this, getSupportFragmentManager(), fragmentClasses, dayTitles, dateArgs, 1);
        tabController.setOffscreenPageLimit(dayTitles.length);
    }

    private void buildDateArgs() {
        // Clearing first keeps the list at seven Bundles if tabs are loaded again.
        dateArgs.clear();
        int count = dayTitles.length;
        // Counts down from 7, so page i gets the value 7 - i: the oldest page gets 7 and today's
        // page gets 1.
        while (count > 0) {
            dateArgs.add(createDateArgs(count));
            --count;
        }
    }

    @NonNull
    private Bundle createDateArgs(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(SortUpdateFragment.DATE_ARG_KEY, value);
        return bundle;
    }

    @Override
    public String getPageName() {
        return "分类二级-有更新-";
    }
}
