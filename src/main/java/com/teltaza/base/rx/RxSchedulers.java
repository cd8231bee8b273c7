package com.teltaza.base.rx;

import android.support.annotation.NonNull;

import io.reactivex.ah;

public class RxSchedulers {

    @NonNull
    public static ah io() {
        return io.reactivex.f.b.a();
    }

    @NonNull
    public static ah computation() {
        return io.reactivex.f.b.b();
    }

    @NonNull
    public static ah mainThread() {
        return io.reactivex.a.b.a_2.a();
    }

}
