/*
 * Hosts seven BookUpdateFragment tabs, one for each day from six days ago to today. onCreate sets
 * the layout, fills the day labels from the current weekday and sets up the toolbar. onPostCreate
 * then builds one argument bundle per tab and passes classes, labels and bundles to TabHelper, so
 * the labels are filled before the tabs are set up.
 */
package com.ralrodex.cm.ui.sort;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookUpdateActivity extends BaseActivity {
    public static final int TAB_COUNT = 2;
    public static final int DAYS_IN_WEEK = 7;

    private TabHelper tabHelper;
    private String[] dateLabels = new String[DAYS_IN_WEEK];
    /**
     * One fragment class per label; the arrays must stay the same length, seven.
     */
    private Class[] fragmentClasses = {BookUpdateFragment.class, BookUpdateFragment.class,
            BookUpdateFragment.class, BookUpdateFragment.class,
            BookUpdateFragment.class, BookUpdateFragment.class,
            BookUpdateFragment.class};
    private List<Bundle> dateBundles = new ArrayList<>();
    private int todayOfWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_update);

        tabHelper = new TabHelper();
        initDateLabels();
        initToolbar();
    }

    /**
     * Fills labels from right to left: index 6 is today, index 5 is yesterday, and indices 4 to 0
     * are weekday names two to six days back. With DAY_OF_WEEK 3, i = 0 puts weekday 1 at index 4
     * and i = 1 puts weekday 7 at index 3.
     */
    private void initDateLabels() {
        dateLabels[DAYS_IN_WEEK - 1] = "今";
        dateLabels[DAYS_IN_WEEK - 2] = "昨";
        todayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < DAYS_IN_WEEK - 2; i++) {
            String dayOfWeek = TimeUtils.getWeekdayName(dayIndex(i));
            dateLabels[DAYS_IN_WEEK - i - 3] = dayOfWeek;
        }
    }

    /**
     * Steps back i + 2 days and wraps the result into 1..7. With today 3 and i = 2, 3 - 4 = -1
     * becomes 7 - 1 = 6.
     */
    private int dayIndex(int i) {
        int currentDay = todayOfWeek - (i + 2);
        if (currentDay <= 0) {
            return DAYS_IN_WEEK - Math.abs(currentDay);
        }
        return currentDay;
    }

    private void initToolbar() {
        setToolbarTitle(getString(R.string.sort_update));
        tabHelper.init(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initTabs();
    }

    private void initTabs() {
        buildBundles();
        tabHelper.setIndicatorSize(26.0F, 2.0F);
        tabHelper.setup(this, getSupportFragmentManager(), fragmentClasses, dateLabels,
                dateBundles, TAB_COUNT);
        tabHelper.setOffscreenPageLimit(dateLabels.length);
    }

    private void buildBundles() {
        dateBundles.clear();
        // DATE_ARG values are added from 7 down to 1, so the first tab (six days back) gets 7 and
        // the last tab, today, gets 1.
        for (int i = dateLabels.length; i > 0; --i) {
            Bundle bundle = createDateBundle(i);
            dateBundles.add(bundle);
        }
    }

    @NonNull
    private Bundle createDateBundle(int date) {
        Bundle bundle = new Bundle();
        bundle.putInt(BookUpdateFragment.DATE_ARG, date);
        return bundle;
    }

    @Override
    public String getPageName() {
        return "有更新-";
    }

}
