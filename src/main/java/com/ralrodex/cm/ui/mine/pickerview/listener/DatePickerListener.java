package com.ralrodex.cm.ui.mine.pickerview.listener;

import com.ralrodex.cm.ui.mine.pickerview.MtTimePickerDialog;

/**
 * Hears the date chosen in a {@link MtTimePickerDialog} when its sure button is tapped.
 */
public interface DatePickerListener {

    /**
     * @param time the chosen date, in milliseconds since the epoch
     */
    void onDateSet(MtTimePickerDialog dialog, long time);
}
