/*
 * Generic page presenter that loads pages of D through a DataSourceBuilder or a DataSource
 * callback, whichever constructor was used, and hands each result to the view. Both paths get the
 * force-refresh flag and the base class's cursor for the request. It remembers whether the last
 * update was a load-more and returns optional sort keys as the attention labels.
 */
package com.ralrodex.cm.business.page.paging;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.presenter.AbsPagePresenter;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import org.jetbrains.annotations.NotNull;

public class PagingPresenter<D> extends AbsPagePresenter<D> {

    private final PagingView<D> view;
    private DataSource<D> dataSource;
    private DataSourceBuilder<D> repository;
    private int[] sortKeys;
    private boolean loadMore;

    public PagingPresenter(@NonNull PagingView<D> view, @NonNull DataSourceBuilder<D> repository) {
        super(view);
        this.view = view;
        this.repository = repository;
    }

    public PagingPresenter(@NonNull PagingView<D> view, @NonNull DataSource<D> dataSource) {
        super(view);
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    @NotNull
    protected Single<? extends D> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        // The builder path takes priority; when it is null, only the DataSource constructor can
        // have been used.
        if (repository != null) {
            // The same builder serves every request, so it is reset before the flag and this
            // request's cursor are set.
            repository.reset();
            return repository.setForceRefresh(forceRefresh).addParam("cursor", getCursor(loadMore)).loadOnBackground();
        } else {
            return dataSource.load(forceRefresh, getCursor(loadMore));
        }
    }

    @Override
    protected void onPageDataUpdated(@NonNull D data, boolean isRefresh, boolean isLoadMore) {
        // Recorded before the view is updated, so isLoadMore already reflects this update while
        // showData runs.
        loadMore = isLoadMore;
        view.showData(data);
    }

    /**
     * Whether the data being shown came from a load-more (the pages so far, merged), not from a
     * full load.
     */
    public boolean isLoadMore() {
        return loadMore;
    }

    @Override
    protected int[] getAttentionLabels() {
        // Null until setSortKeys is called.
        return sortKeys;
    }

    public PagingPresenter<D> setSortKeys(@NonNull int[] sortKeys) {
        this.sortKeys = sortKeys;
        return this;
    }

    public interface DataSource<D> {
        Single<D> load(@NonNull boolean forceRefresh, String cursor);
    }
}
