package com.teltaza.base.rx;

import io.reactivex.ae;
import io.reactivex.ai;
import io.reactivex.ao;
import io.reactivex.c.h;
import io.reactivex.z;

public class RxUtils {

    /**
     * A null handle counts as disposed.
     */
    public static boolean isDisposedOrNull(io.reactivex.disposables.b disposable) {
        return disposable == null || disposable.isDisposed();
    }

    /**
     * Returns true only when this call did the disposing. A null or already disposed handle gives
     * false.
     */
    public static boolean disposeIfActive(io.reactivex.disposables.b disposable) {
        if (disposable == null) {
            return false;
        }
        if (disposable.isDisposed()) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    public static <T> ai<T> combineKeepingFirst(ai<T> first, ai<Object> second) {
        // The combiner returns t and drops o, so only the first source's value is passed on.
        return first.a(second, new io.reactivex.c.c<T, Object, T>() {
            @Override
            public T apply(@io.reactivex.annotations.e T t, @io.reactivex.annotations.e Object o) throws Exception {
                return t;
            }
        });
    }

    /**
     * 对结果进行包装,这样后续可以判断返回的结果是否是错误的
     *
     * @param source 需要处理的源流
     */
    public static <D> ai<Packing<D>> wrapResults(ai<D> source) {
        return source.h(new h<D, Packing<D>>() {
            @Override
            public Packing<D> apply(D data) throws Exception {
                return new Packing<>(data);
            }
        }).c(new Packing<D>());
    }

    public static <T> ae<T> ioToMainMaybe(z<T> maybe) {
        // Chains computation() and then mainThread(), and the Single and Completable variants
        // below do the same. RxSchedulers.io() is not used here, despite the method names.
        return maybe.c(RxSchedulers.computation()).a(RxSchedulers.mainThread());
    }

    public static <T> ao<T> ioToMainSingle(ai<T> single) {
        return single.b(RxSchedulers.computation()).a(RxSchedulers.mainThread());
    }

    public static io.reactivex.a_2 ioToMainCompletable(io.reactivex.a_2 completable) {
        return completable.b(RxSchedulers.computation()).a(RxSchedulers.mainThread());
    }

}
