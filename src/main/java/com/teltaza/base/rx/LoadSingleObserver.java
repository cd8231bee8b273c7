package com.teltaza.base.rx;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.ErrorConverter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceSingleObserver;

/**
 * Single counterpart of LoadCompletableObserver. onSuccess and onError are final and forward to
 * onLoadSuccess and onLoadFailed after the container call.
 */
public abstract class LoadSingleObserver<T> extends ResourceSingleObserver<T> {

    private CompositeDisposable disposables;

    public LoadSingleObserver() {
        this(new CompositeDisposable());
    }

    public LoadSingleObserver(@io.reactivex.annotations.NonNull CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    protected void onStart() {
        super.onStart();
        disposables.add(this);
    }

    @Override
    public final void onSuccess(@io.reactivex.annotations.NonNull T data) {
        disposables.remove(this);
        onLoadSuccess(data);
    }

    @Override
    public final void onError(@io.reactivex.annotations.NonNull Throwable e) {
        disposables.remove(this);
        LoadException loadException = ErrorConverter.toLoadException(e);
        onLoadFailed(loadException);
        if (!loadException.isIntercepted()) {
            Injector.getHost().getErrorHandler().handle(loadException);
        }
    }

    public abstract void onLoadSuccess(@io.reactivex.annotations.NonNull T data);

    public abstract void onLoadFailed(@io.reactivex.annotations.NonNull LoadException ex);

}
