package com.ralrodex.cm.ui.mine.pickerview;

import android.view.View;
import android.widget.DatePicker;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.mine.pickerview.config.PickerConfig;

import java.util.Calendar;

/**
 * Drives the picker's wheels in the dialog's view: limits them to the config's range, starts them
 * at its default date, and reads back what the user turned them to. A date picker has no hour
 * and minute wheels: those stay as in the default date.
 */
class TimePickerController {

    private final DatePicker datePicker;
    private final PickerConfig config;

    TimePickerController(View view, PickerConfig config) {
        this.config = config;
        datePicker = view.findViewById(R.id.date_picker);
        datePicker.setMinDate(config.minDate.time);
        if (!config.maxDate.unlimited) {
            datePicker.setMaxDate(config.maxDate.time);
        }
        datePicker.updateDate(config.defaultDate.get(Calendar.YEAR), config.defaultDate.get(Calendar.MONTH),
                config.defaultDate.get(Calendar.DAY_OF_MONTH));
    }

    int getYear() {
        return datePicker.getYear();
    }

    /**
     * 1 to 12.
     */
    int getMonth() {
        return datePicker.getMonth() + 1;
    }

    int getDay() {
        return datePicker.getDayOfMonth();
    }

    int getHour() {
        return config.defaultDate.get(Calendar.HOUR_OF_DAY);
    }

    int getMinute() {
        return config.defaultDate.get(Calendar.MINUTE);
    }
}
