/*
 * Declares book catalogue calls under /Api/Book/, from details and update lists to online state
 * and read statistics. List reads such as getFinished, getFree, getUpdateByDate and
 * getRecentlyIssue clear on the SUBSCRIBE label as well as expiring after 3600.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.FixedParams;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoGridBean;
import com.teltaza.ebk.provider.api.bean.comic.SortBookListBean;
import com.teltaza.ebk.provider.api.bean.comic.StatistcsBean;
import com.teltaza.ebk.provider.api.bean.comic.book.BookQQBean;
import com.teltaza.ebk.provider.api.bean.comic.book.PushBookMsg;
import com.teltaza.ebk.provider.api.bean.novel.EBookDetailBean;

@ApiPath("/Api/Book/")
public interface BookApi {

    @CacheStrategy(expires = 600)
    DataSourceBuilder<PushBookMsg> getUpdateByHour(@ParamKey("time") long curTime);

    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<BookDetailsBean> getDetail(@ParamKey("bookId") String bookId);

    /**
     * Returns EBookDetailBean instead of BookDetailsBean; the $Novel suffix gives it a Java name
     * distinct from getDetail.
     */
    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<EBookDetailBean> getDetail$Novel(@ParamKey("bookId") String bookId);

    @CacheStrategy(expires = 60 * 60, invalidateOn = Label.SUBSCRIBE)
    DataSourceBuilder<SortBookListBean> getFinished();

    @CacheStrategy(expires = 60 * 60, invalidateOn = Label.SUBSCRIBE)
    DataSourceBuilder<SortBookListBean> getFree();

    /**
     * 获取某一天已更新的数据列表
     */
    @CacheStrategy(expires = 60 * 60, invalidateOn = Label.SUBSCRIBE)
    DataSourceBuilder<RecoGridBean> getUpdateByDate(@ParamKey("pos") int day);

    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<BookQQBean> qqInfo(@ParamKey("bookId") String bookId);

    @CacheStrategy(expires = 60)
    DataSourceBuilder<BookListBean> getOnLineState(@ParamKey("bookIds") String ids);

    @CacheStrategy(expires = 60 * 60, invalidateOn = Label.SUBSCRIBE)
    DataSourceBuilder<SortBookListBean> getRecentlyIssue();

    /**
     * FixedParams adds gets as a JSON-style array string naming read and comment. bookIds is one
     * String, so several ids travel in one value.
     */
    @CacheStrategy(expires = 600)
    @FixedParams(keys = "gets", values = "[\"read\", \"comment\"]")
    DataSourceBuilder<StatistcsBean> getStatistics(@ParamKey("bookIds") String bookIds);

    // 只获取阅读数
    @FixedParams(keys = "gets", values = "[\"read\"]")
    DataSourceBuilder<StatistcsBean> getStatistics$OnlyRead(@ParamKey("bookIds") String bookIds);
}
