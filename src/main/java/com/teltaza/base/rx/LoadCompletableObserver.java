package com.teltaza.base.rx;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.ErrorConverter;

import io.reactivex.observers.g;

/**
 * Subclasses implement onLoadComplete and onLoadFailed. The terminal callbacks are final, so the
 * container bookkeeping always runs before the subclass code.
 */
public abstract class LoadCompletableObserver extends g {

    private io.reactivex.disposables.a_2 disposables;

    public LoadCompletableObserver(@io.reactivex.annotations.e io.reactivex.disposables.a_2 disposables) {
        this.disposables = disposables;
    }

    public LoadCompletableObserver() {
        this(new io.reactivex.disposables.a_2());
    }

    @Override
    protected void b() {
        super.b();
        disposables.a(this);
    }

    @Override
    public final void onComplete() {
        disposables.b(this);
        onLoadComplete();
    }

    @Override
    public final void onError(@io.reactivex.annotations.e Throwable e) {
        disposables.b(this);
        LoadException exception = ErrorConverter.toLoadException(e);
        // The interception flag is read only after onLoadFailed returns. The global error handler
        // gets the exception only when it is not intercepted.
        onLoadFailed(exception);
        if (!exception.isIntercepted()) {
            Injector.getHost().getErrorHandler().handle(exception);
        }
    }

    protected abstract void onLoadComplete();

    protected abstract void onLoadFailed(@io.reactivex.annotations.e LoadException ex);

}
