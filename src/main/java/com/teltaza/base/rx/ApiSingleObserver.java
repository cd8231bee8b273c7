package com.teltaza.base.rx;

import io.reactivex.annotations.NonNull;

/**
 * LoadSingleObserver for API calls, whose failure callback is onLoadFail.
 */
public abstract class ApiSingleObserver<T> extends LoadSingleObserver<T> {

    @Override
    public final void onLoadFailed(@NonNull LoadException ex) {
        onLoadFail(ex);
    }

    public abstract void onLoadFail(@NonNull LoadException ex);

}
