package com.teltaza.base.data.net;

import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.data.loader.DataLoader;
import com.teltaza.base.data.loader.DataRequest;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Builder around one DataRequest of a Kotlin API interface; build() or request() makes the
 * Single that loads it.
 */
public class DataSrcBuilder<T> {

    private final DataRequest request;
    private final boolean checkEmpty;
    private boolean forceUpdate;

    public DataSrcBuilder(DataRequest request, boolean checkEmpty) {
        this.request = request;
        this.checkEmpty = checkEmpty;
    }

    public DataSrcBuilder<T> setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * true: a result kept before serves however old it is; the server is asked only without one.
     */
    public DataSrcBuilder<T> setRoughCache(boolean roughCache) {
        request.setRoughCache(roughCache);
        return this;
    }

    public DataSrcBuilder<T> addReqParam(String name, String value) {
        request.addParam(name, value);
        return this;
    }

    public Single<T> build() {
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                request.setLoadMode(forceUpdate ? DataRequest.LOAD_MODE_FORCE_REFRESH : 0);
                new DataLoader(request).load();
                T value;
                if (request.getResultType().equals(String.class)) {
                    //noinspection unchecked
                    value = (T) request.getResult();
                } else {
                    value = JsonUtils.fromJson(request.getResult(), request.getResultType());
                }
                if (checkEmpty && (value == null || CollectionUtils.isEmpty(value))) {
                    throw new LoadException(ResultCodes.NO_DATA, "", request.getDescription());
                }
                return value;
            }
        });
    }

    public Single<T> request() {
        return build();
    }

    /**
     * Loads in the background.
     */
    public Single<T> loadOnBackground() {
        return build().subscribeOn(RxSchedulers.computation());
    }

    /**
     * Loads in the background and delivers on the main thread.
     */
    public Single<T> applySchedulers() {
        return build().subscribeOn(RxSchedulers.computation()).observeOn(RxSchedulers.mainThread());
    }
}
