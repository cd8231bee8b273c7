package com.ralrodex.cm.ui.mine.pickerview.data;

import java.util.Calendar;

/**
 * One end or the start of a picker's range: a moment in epoch milliseconds, or no limit at all.
 */
public class PickerValue {
    /** 1900-01-01, the earliest date a picker offers unless told otherwise. */
    public static final long MIN_TIME = -2208988800000L;

    public final boolean unlimited;
    public final long time;

    public PickerValue(long time) {
        this.unlimited = false;
        this.time = time;
    }

    /**
     * @param unlimited true for a range with no end; otherwise the value is now
     */
    public PickerValue(boolean unlimited) {
        this.unlimited = unlimited;
        this.time = System.currentTimeMillis();
    }

    public int get(int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }
}
