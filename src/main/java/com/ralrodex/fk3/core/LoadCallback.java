package com.ralrodex.fk3.core;

import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.utils.ErrorConverter;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceSingleObserver;

/**
 * Observer of a load: the result goes to onSuccess, a failure to onError as a LoadException,
 * which the app's error handler then handles unless the callback intercepted it.
 */
public abstract class LoadCallback<T> extends ResourceSingleObserver<T> {

    @Override
    public final void onError(@NonNull Throwable e) {
        LoadException loadException = ErrorConverter.toLoadException(e);
        onError(loadException);
        if (!loadException.isIntercepted()) {
            Injector.getHost().getErrorHandler().handle(loadException);
        }
    }

    public abstract void onError(@NonNull LoadException e);
}
