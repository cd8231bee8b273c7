/*
 * Static helpers for RxJava streams. They cover null-tolerant dispose checks, zipping two Singles
 * while keeping only the first value, turning a Single's failure into an empty Packing value, and
 * running work on the I/O scheduler with results delivered on the main thread.
 */
package com.teltaza.base.rx;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

public class RxUtils {

    public static boolean isDisposedOrNull(Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }

    /**
     * Returns true only when this call did the disposing; null or already-disposed input returns
     * false and does nothing.
     */
    public static boolean disposeIfActive(Disposable disposable) {
        if (disposable == null) {
            return false;
        }
        if (disposable.isDisposed()) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    /**
     * zipWith waits for both Singles to succeed and emits first's value unchanged. second is still
     * subscribed, so its side effects run, and an error from either one fails the result.
     */
    public static <T> Single<T> combineKeepingFirst(Single<T> first, Single<Object> second) {
        return first.zipWith(second, new BiFunction<T, Object, T>() {
            @Override
            public T apply(@NonNull T t, @NonNull Object o) throws Exception {
                return t;
            }
        });
    }

    /**
     * 对结果进行包装,这样后续可以判断返回的结果是否是错误的
     *
     * @param source 需要处理的源流
     */
    public static <D> Single<Packing<D>> wrapResults(Single<D> source) {
        // onErrorReturnItem replaces any upstream error with an empty Packing, so subscribers
        // never get onError. That empty Packing is built once, when wrapResults is called, and
        // every failing subscription of the returned Single receives that same instance.
        return source.map(new Function<D, Packing<D>>() {
            @Override
            public Packing<D> apply(D data) throws Exception {
                return new Packing<>(data);
            }
        }).onErrorReturnItem(new Packing<D>());
    }

    public static <T> ObservableSource<T> ioToMainMaybe(Observable<T> maybe) {
        // Chains io() and then mainThread(), and the Single and Completable variants
        // below do the same.
        return maybe.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }

    /**
     * Declared as SingleSource, so Single operators are not available on the result until it is
     * wrapped, for example with Single.wrap.
     */
    public static <T> SingleSource<T> ioToMainSingle(Single<T> single) {
        return single.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }

    public static Completable ioToMainCompletable(Completable completable) {
        return completable.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
    }

}
