/*
 * Gives RxAndroid's main-thread scheduler, for delivering Rx results on the UI thread.
 */
package com.teltaza.base.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MtSchedulers {

    /** The main (UI) thread. */
    public static Scheduler mainUi() {
        return AndroidSchedulers.mainThread();
    }

}
