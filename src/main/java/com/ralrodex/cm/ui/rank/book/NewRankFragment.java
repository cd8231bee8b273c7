/*
 * Supplies the new-books tab of the book rank pages: a RankFragment titled from a string resource
 * whose loader asks the recommend API for rank list 4.
 */
package com.ralrodex.cm.ui.rank.book;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.loader.SourceProvider;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

public class NewRankFragment extends RankFragment {
    @Override
    public String getTitle() {
        return ViewUtils.getString(R.string.rank_tab_new);
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        // The request builder is produced lazily by the supplier, and storing the provider in
        // presenter as well as returning it keeps the field and the returned loader the same
        // object.
        presenter = new SourceProvider<>(new Supplier<DataSourceBuilder<RecoBaseBean>>() {
            @Override
            public DataSourceBuilder<RecoBaseBean> get() {
                return ApiServices.getRecommendApi().getRank(4);
            }
        });
        return presenter;
    }
}
