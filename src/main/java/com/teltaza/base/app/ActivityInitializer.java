package com.teltaza.base.app;

import android.app.Activity;

/**
 * A module that Injector creates by index and then prepares for the activity that uses it.
 */
public interface ActivityInitializer {

    void init(Activity activity);

}
