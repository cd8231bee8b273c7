package com.ralrodex.cm.ui.mine.pickerview.data;

/**
 * Which fields a time picker offers.
 */
public enum Type {
    /** Year, month and day: a date. */
    YEAR_MONTH_DAY
}
