/*
 * Static accessors for the RxJava I/O and computation schedulers and the Android main-thread
 * scheduler, so callers such as RxUtils reach them through one class.
 */
package com.teltaza.base.rx;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    @NonNull
    public static Scheduler io() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler computation() {
        return Schedulers.computation();
    }

    @NonNull
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

}
