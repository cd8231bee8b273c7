package com.teltaza.base.data.loader;

import android.text.TextUtils;

import com.teltaza.base.data.cache.CacheManager;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Builder around one DataRequest. The request is kept by reference, so options and params set here
 * change that request, and reset() clears the builder flags and the request together.
 */
public class DataSourceBuilder<T> {

    private static final String TAG = "DataSrcBuilder";
    private DataRequest request;
    private boolean forceRefresh = false;
    private boolean checkEmpty = false;
    private boolean cacheFirst = false;

    /* package */ DataSourceBuilder(DataRequest request) {
        this.request = request;
    }

    public void reset() {
        forceRefresh = false;
        checkEmpty = false;
        cacheFirst = false;
        request.reset();
    }

    public DataRequest getRequest() {
        return request;
    }

    public DataSourceBuilder<T> addParam(String name, String value) {
        // An empty name or a null value is silently dropped, but an empty value string is still
        // added.
        if (TextUtils.isEmpty(name) || value == null) {
            return this;
        }

        request.addParam(name, value);
        return this;
    }

    public DataSourceBuilder<T> addParams(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return this;
        }
        request.addParams(params);
        return this;
    }

    public DataSourceBuilder<T> setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public DataSourceBuilder<T> setCheckEmpty(boolean checkEmpty) {
        this.checkEmpty = checkEmpty;
        return this;
    }

    /**
     * false: neither reads the result from the cache nor keeps it there.
     */
    public DataSourceBuilder<T> setUseCache(boolean useCache) {
        request.setUseCache(useCache);
        return this;
    }

    /**
     * true: a result kept before serves however old it is; the server is asked only without one.
     */
    public DataSourceBuilder<T> setRoughCache(boolean roughCache) {
        request.setRoughCache(roughCache);
        return this;
    }

    /**
     * true: toStream() first gives the result kept before, however old, then the server's.
     */
    public DataSourceBuilder<T> setCacheFirst(boolean cacheFirst) {
        this.cacheFirst = cacheFirst;
        return this;
    }

    /**
     * The result as a stream: with cache first (and the cache in use) the result kept before, if
     * any, then the one loaded from the server; otherwise the one result toSingle() gives.
     */
    public Observable<T> toStream() {
        if (!cacheFirst || !request.isUseCache()) {
            return toSingle().toObservable();
        }
        Observable<T> cached = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                String result = CacheManager.getInstance().getLast(request.getDescription(), request.getInvalidateLabels());
                if (result != null) {
                    emitter.onNext(parse(result));
                }
                emitter.onComplete();
            }
        });
        request.setLoadMode(DataRequest.LOAD_MODE_FORCE_REFRESH);
        return cached.concatWith(toSingle().toObservable());
    }

    @SuppressWarnings("unchecked")
    private T parse(String result) {
        // String results skip JSON parsing and are returned raw.
        if (request.getResultType().equals(String.class)) {
            return (T) result;
        }
        return JsonUtils.fromJson(result, request.getResultType());
    }

    public Single<T> toSingle() {
        // Only ever sets the mode and never clears it, so setting forceRefresh back to false does
        // not undo 102 on this request; use reset().
        if (forceRefresh) {
            // 102: 强制刷新
            request.setLoadMode(DataRequest.LOAD_MODE_FORCE_REFRESH);
        }
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // The load runs inside call(), against the same request object each time the
                // callable runs.
                new DataLoader(request).load();
                try {
                    return parse(request.getResult());
                } catch (Exception e) {
                    // Parse failures carry the request description as their message, so the error
                    // names the request that failed.
                    throw new RuntimeException(request.getDescription(), e);
                }
            }
        }).doOnSuccess(new Consumer<T>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull T value) throws Exception {
                // With checkEmpty set, an empty result is turned into a LoadException instead of
                // being delivered.
                if (checkEmpty && CollectionUtils.isEmpty(value)) {
                    throw new LoadException(-200, "", request.getDescription());
                }
            }
        });

    }

    /**
     * 在后台线程加载
     *
     * @return Single<T>
     */
    public Single<T> loadOnBackground() {
        return toSingle().subscribeOn(RxSchedulers.computation());
    }
    /**
     * 在后台线程加载，在主线程返回结果
     *
     * @return Single<T>
     */
    public Single<T> loadOnMainThread() {
        return loadOnBackground().observeOn(RxSchedulers.mainThread());

    }

    /**
     * Loads in the background and gives the result on the main thread; a failed load gives
     * nothing (the Maybe completes empty).
     */
    public Maybe<T> buildIgnoreError() {
        return loadOnMainThread().toMaybe().onErrorComplete();
    }

}
