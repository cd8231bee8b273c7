package com.teltaza.base.app;

import android.app.Application;

/**
 * A module that is attached to the application once and then prepared for each activity.
 */
public interface ApplicationInitializer extends ActivityInitializer {

    void attachApplication(Application app);

}
