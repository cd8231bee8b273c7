package com.teltaza.base.app;

import android.app.Activity;

/**
 * Kotlin-side name of the injection point: the same host and modules as Injector.
 */
public class Injection {

    public static AppInject getAppInject() {
        return Injector.getHost();
    }

    public static Object createAndInit(int index, Activity activity) {
        return Injector.createAndInit(index, activity);
    }

}
