package com.teltaza.base.rx;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.ErrorConverter;

import io.reactivex.observers.j;

/**
 * Single counterpart of LoadCompletableObserver. onSuccess and onError are final and forward to
 * onLoadSuccess and onLoadFailed after the container call.
 */
public abstract class LoadSingleObserver<T> extends j<T> {

    private io.reactivex.disposables.a_2 disposables;

    public LoadSingleObserver() {
        this(new io.reactivex.disposables.a_2());
    }

    public LoadSingleObserver(@io.reactivex.annotations.e io.reactivex.disposables.a_2 disposables) {
        this.disposables = disposables;
    }

    @Override
    protected void a() {
        super.a();
        disposables.a(this);
    }

    @Override
    public final void onSuccess(@io.reactivex.annotations.e T data) {
        disposables.b(this);
        onLoadSuccess(data);
    }

    @Override
    public final void onError(@io.reactivex.annotations.e Throwable e) {
        disposables.b(this);
        LoadException loadException = ErrorConverter.toLoadException(e);
        onLoadFailed(loadException);
        // Unlike LoadCompletableObserver, this calls the global handler on every error, whatever
        // the exception's interception flag says.
        Injector.getHost().getErrorHandler().handle(loadException);
    }

    public abstract void onLoadSuccess(@io.reactivex.annotations.e T data);

    public abstract void onLoadFailed(@io.reactivex.annotations.e LoadException ex);

}
