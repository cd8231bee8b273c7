/*
 * Reuses the weekly rank screen's list, adapter and load handling, changing only the page name and
 * the data source, whose requests come from the total-rank API.
 */
package com.ralrodex.cm.ui.rank.book;

import com.ralrodex.cm.data.api.ApiFactory;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.ralrodex.cm.data.source.list.ListDataSource;
import com.ralrodex.cm.loader.RequestDataSource;
import com.ralrodex.fk3.data.api.ApiRequest;
import com.ralrodex.utils.request.RequestProvider;

public class BookTotalRankFragment extends BookWeekRankFragment {
    @Override
    public String getPageName() {
        return "总榜";
    }
    @Override
    protected ListDataSource createDataSource() {
        // The new source is stored in the inherited field as well as returned, so the parent keeps
        // the same reference. provide() calls request() on every call, and request() asks
        // ApiFactory for the total-rank read request.
        dataSource = new RequestDataSource<>(new RequestProvider() {
            @Override
            public Object provide() {
                return request();
            }

            public ApiRequest<RecoBaseBean> request() {
                return ApiFactory.totalRank().read();
            }
        });
        return dataSource;
    }
}
