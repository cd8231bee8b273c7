/*
 * Adapts a supplier of DataSourceBuilder into a DataLoader, so any builder can serve as a
 * BaseDataLoader.
 */
package com.ralrodex.cm.loader;

import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.tools.functional.Supplier;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.Map;

/**
 * 将 DataSourceBuilder 转换为 task
 */

public class SourceProvider<D> extends BaseDataLoader {
    private Supplier<DataSourceBuilder<D>> provider;

    public SourceProvider(@NonNull Supplier<DataSourceBuilder<D>> provider) {
        this.provider = provider;
    }

    @Override
    protected DataLoader createRequest() {
        DataLoader.Source<D> source = new DataLoader.Source<D>() {
            @Override
            public Single<D> apply(Boolean refresh, Map<String, String> params) {
                // Asks the supplier on every load, then applies the refresh flag and params to the
                // builder it returns before loading in the background.
                return provider.get()
                        .setForceRefresh(refresh)
                        .addParams(params)
                        .loadOnBackground();
            }
        };
        return new DataLoader<>(source);
    }
}
