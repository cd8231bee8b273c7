package com.ralrodex.cm.business.page.paging;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.presenter.AbsPagePresenter;

import io.reactivex.ai;
import io.reactivex.annotations.e;

import org.b.a.d;

public class PagingPresenter<D> extends AbsPagePresenter<D> {

    private final PagingView<D> view;
    private DataSource<D> dataSource;
    private DataSourceBuilder<D> repository;
    private int[] sortKeys;

    public PagingPresenter(@e PagingView<D> view, @e DataSourceBuilder<D> repository) {
        super(view);
        this.view = view;
        this.repository = repository;
    }

    public PagingPresenter(@e PagingView<D> view, @e DataSource<D> dataSource) {
        super(view);
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    @d
    protected ai<? extends D> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        if (repository != null) {
            repository.reset();
            return repository.setForceRefresh(forceRefresh).addParam("cursor", getCursor(loadMore)).loadOnBackground();
        } else {
            return dataSource.load(forceRefresh, getCursor(loadMore));
        }
    }

    @Override
    protected void onPageDataUpdated(@e D data, boolean isRefresh, boolean isLoadMore) {
        view.showData(data);
    }

    @Override
    protected int[] getAttentionLabels() {
        return sortKeys;
    }

    public PagingPresenter<D> setSortKeys(@e int[] sortKeys) {
        this.sortKeys = sortKeys;
        return this;
    }

    public interface DataSource<D> {
        ai<D> load(@e boolean forceRefresh, String cursor);
    }
}
