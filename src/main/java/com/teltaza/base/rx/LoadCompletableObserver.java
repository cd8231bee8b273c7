/*
 * Base observer for a Completable load that puts itself into a CompositeDisposable while it runs
 * and takes itself out when it finishes. onComplete and onError are final, so subclasses react
 * only through onLoadComplete and onLoadFailed. An error is first turned into a LoadException and
 * given to the subclass, and then it goes to the host error handler unless it is marked
 * intercepted.
 */
package com.teltaza.base.rx;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.ErrorConverter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceCompletableObserver;

public abstract class LoadCompletableObserver extends ResourceCompletableObserver {

    private CompositeDisposable disposables;

    public LoadCompletableObserver(@io.reactivex.annotations.NonNull CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public LoadCompletableObserver() {
        this(new CompositeDisposable());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart means that clearing the shared container also cancels this load
        // before it finishes.
        disposables.add(this);
    }

    @Override
    public final void onComplete() {
        disposables.remove(this);
        onLoadComplete();
    }

    @Override
    public final void onError(@io.reactivex.annotations.NonNull Throwable e) {
        disposables.remove(this);
        LoadException exception = ErrorConverter.toLoadException(e);
        onLoadFailed(exception);
        // This check runs only after onLoadFailed has returned, so an interception recorded during
        // that call is seen here.
        if (!exception.isIntercepted()) {
            Injector.getHost().getErrorHandler().handle(exception);
        }
    }

    protected abstract void onLoadComplete();

    protected abstract void onLoadFailed(@io.reactivex.annotations.NonNull LoadException ex);

}
