/*
 * Runs a Source of RxJava Singles as a request task. start calls the source with the refresh flag
 * and the collected params, switches to the main thread and delivers a success or an error
 * TaskResult. Params arrive through onUpdate, and ensureHandler turns force refresh on.
 */
package com.ralrodex.cm.loader;

import com.ralrodex.cm.data.request.ApiRequestTask;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.functional.BiFunction;
import com.teltaza.base.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.Map;

/**
 * 通过 rxjava 加载数据的 task
 */

public class DataLoader<D> extends ApiRequestTask {
    /**
     * Filled by onUpdate; a repeated key overwrites its earlier value.
     */
    private CloneableArrayMap<String, String> params = new CloneableArrayMap<>();
    private Source<D> source;
    /**
     * Once ensureHandler sets this true it stays true; nothing in this class resets it.
     */
    private boolean refresh;

    public DataLoader(@NonNull Source<D> source) {
        this.source = source;
    }

    @Override
    public void start() {
        // Without a source nothing is subscribed and no result is delivered.
        if (source == null) {
            return;
        }
        LogUtils.log(className, "@@@ start: " + this);
        source.apply(refresh, params)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<D>() {
                    @Override
                    public void onLoadSuccess(@NonNull D data) {
                        deliverResult(new TaskResult<>(data));
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        // A failure reaches deliverResult as an error result carrying the code
                        // and message before intercept is called.
                        deliverResult(new TaskResult<>(e.getErrorCode(), e.getErrorMsg()));
                        e.intercept();
                    }
                });
    }

    @Override
    public void onUpdate(@NonNull String key, @NonNull String value) {
        params.put(key, value);
    }

    @Override
    public void ensureHandler() {
        refresh = true;
    }

    @Override
    public boolean runTasks() {
        // Returns true only when no source was given.
        return source == null;
    }

    public interface Source<D> extends BiFunction<Boolean, Map<String, String>, Single<D>> {
        Single<D> apply(@NonNull Boolean refresh, @NonNull Map<String, String> params);
    }
}
