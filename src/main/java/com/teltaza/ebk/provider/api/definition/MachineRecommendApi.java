/*
 * Declares recommendation calls: books related to a given book, cached 43200 seconds (3600 × 12),
 * a novel variant returning a BookRecordListBean, and a sales list. Only the first is cached.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.bratavik.ebk.read.dao.BookRecordListBean;

import java.util.ArrayList;

@ApiPath(path = "/Api/Machinerecommend/")
public interface MachineRecommendApi {


    @ApiCache(cacheSeconds = 3600 * 12)
    DataSourceBuilder<ArrayList<BookBean>> getBooks(@ParamKey(name = "bookId") String bookId);

    DataSourceBuilder<BookRecordListBean> getBooks$Novel(@ParamKey(name = "bookId") String bookId);

    DataSourceBuilder<SalesBookBean> SalesBook();
}
