/*
 * Declares barrage calls for comic chapters under /Api/Barrage/. commit and delete fire
 * BARRAGE_UPDATE, which clears the cached count and version reads. getList and getListByChapter
 * take a version string and cache for 3600 without listening to that label.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.BarrageCountItem;
import com.teltaza.ebk.provider.api.bean.comic.BarrageListBean;
import com.teltaza.ebk.provider.api.bean.comic.BarrageVersionBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BarrageBubble;

import io.reactivex.Completable;

@ApiPath("/Api/Barrage/")
public interface BarrageApi {

    /**
     * imgSeqList is a single String, so the caller encodes several image sequence numbers into it,
     * whereas getList takes one imgSeq as an int.
     */
    @CacheStrategy(expires = 600, invalidateOn = Label.BARRAGE_UPDATE)
    DataSourceBuilder<BaseListBean<BarrageCountItem>> getCount(@ParamKey("chapterId") String chapterId, @ParamKey("imgSeqList") String imgSeqList);

    @CacheStrategy(expires = 600, invalidateOn = {Label.BARRAGE_UPDATE})
    DataSourceBuilder<BarrageCountItem> getCountByChapter(@ParamKey("chapterId") String chapterId);

    @CacheStrategy(expires = 600, invalidateOn = Label.BARRAGE_UPDATE)
    DataSourceBuilder<BarrageVersionBean> getVersion(@ParamKey("chapterId") String chapterId);

    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<BarrageListBean> getList(@ParamKey("chapterId") String chapterId, @ParamKey("imgSeq") int imgSeq,
                                               @ParamKey("version")  String version);

    @CacheStrategy(expires = 60 * 60)
    DataSourceBuilder<BarrageListBean> getListByChapter(@ParamKey("chapterId") String chapterId, @ParamKey("count") int count
                                                        , @ParamKey("version") String version);

    /**
     * frames caches for only 60 and has no invalidation label.
     */
    @CacheStrategy(expires = 60)
    DataSourceBuilder<BaseListBean<BarrageBubble>> frames();

    /**
     * seekX and seekY go out as the int keys x and y, alongside the imgSeq index of the image.
     */
    @CacheStrategy(event = Label.BARRAGE_UPDATE)
    Completable commit(@ParamKey("chapterId") String chapterId, @ParamKey("imgSeq") int imgSeq, @ParamKey("x") int seekX,
               @ParamKey("y") int seekY, @ParamKey("content") String content);

    @CacheStrategy(event = Label.BARRAGE_UPDATE)
    Completable delete(@ParamKey("id") String id);
}
