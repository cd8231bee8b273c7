package com.ralrodex.cm.ui.mine.pickerview.config;

import android.graphics.Color;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.pickerview.data.PickerValue;
import com.ralrodex.cm.ui.mine.pickerview.data.Type;
import com.ralrodex.cm.ui.mine.pickerview.listener.DatePickerListener;
import com.teltaza.base.utils.ViewUtils;

/**
 * Everything a time picker shows: the fields, the bar's colours and texts, the item colours,
 * the range and the first value, and who hears the chosen time. Unset values keep these defaults:
 * a date picker from 1900 with no upper limit, starting at now.
 */
public class PickerConfig {
    public Type type = Type.YEAR_MONTH_DAY;

    public int toolbarColor = Color.WHITE;
    public int cancelColor = Color.GRAY;
    public int sureColor = Color.RED;
    public String cancelText = ViewUtils.getString(R.string.cancel);
    public String sureText = ViewUtils.getString(R.string.confirm);
    public String title = "";
    public int titleColor = Color.BLACK;

    public int itemColor = Color.GRAY;
    public int selectedItemColor = Color.BLACK;
    public int dividerColor = Color.LTGRAY;

    /** 是否循环 */
    public boolean cyclic = true;

    public PickerValue minDate = new PickerValue(PickerValue.MIN_TIME);
    public PickerValue maxDate = new PickerValue(true);
    public PickerValue defaultDate = new PickerValue(System.currentTimeMillis());

    public String yearLabel = "";
    public String monthLabel = "";
    public String dayLabel = "";
    public String hourLabel = "";
    public String minuteLabel = "";

    public DatePickerListener dateListener;
}
