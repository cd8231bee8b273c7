package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.bean.ListBean;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.net.Api;
import com.teltaza.base.data.net.Cache;
import com.teltaza.base.data.net.DataSrcBuilder;
import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean;
import com.teltaza.ebk.provider.api.bean.comic.SearchResultBean;
import com.teltaza.ebk.provider.api.bean.novel.RecWordsBean;

/**
 * 搜索接口。Results are dropped when subscriptions change (label 3), and an empty result is no
 * error (the page shows it as empty).
 */
@Api(path = "/Api/Search/")
public interface SearchApi {
    /**
     * 搜索漫画
     */
    @Cache(labels = Label.SUBSCRIBE, checkEmpty = false)
    DataSrcBuilder<SearchResultBean> books(@ParamKey("keyword") String keyword);

    /**
     * 搜索电子书
     */
    @Cache(checkEmpty = false)
    DataSrcBuilder<ListBean<EBookItemBean>> books$Novel(@ParamKey("keyword") String keyword);

    /**
     * 小说搜索页的推荐书
     */
    DataSrcBuilder<EBookListBean> getRecBook$Novel();

    /**
     * 小说的热门搜索词
     */
    DataSrcBuilder<RecWordsBean> getRecWords$Novel();
}
