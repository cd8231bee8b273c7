package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.BarrageCountItem;
import com.ralrodex.cm.data.bean.BarrageListBean;
import com.ralrodex.cm.data.bean.BarrageVersionBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.cm.data.bean.chapter.BarrageBubble;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 弹幕
 */
@ApiPath(path = "/Api/Barrage/")
public interface BarrageApi {
    /**
     * 获取气泡
     *
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<BaseListBean<BarrageBubble>> bubble();

    /**
     * 弹幕列表
     *
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<BarrageListBean> getList(@ApiParam(name = "chapterId") String chapterId,
                               @ApiParam(name = "imgSeq") int imgSeq,
                               @ApiParam(name = "version") String version);

    /**
     * 获取指定章节弹幕
     * 一章节弹幕多在一张图以上  仅用于阅读器界面的弹幕获取
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<BarrageListBean> getListByChapter(@ApiParam(name = "chapterId") String chapterId,
                                        @ApiParam(name = "count") int count,
                                        @ApiParam(name = "version") String version);

    /**
     * 弹幕版本号
     *
     * @return
     */
    @ApiCache(maxAge = 600, groups = 7)
    ApiRequest<BarrageVersionBean> getVersion(@ApiParam(name = "chapterId") String chapterId);

    /**
     * 跑道弹幕个数
     *
     * @return
     */
    @ApiCache(maxAge = 600, groups = 7)
    ApiRequest<BaseListBean<BarrageCountItem>> getCount(@ApiParam(name = "chapterId") String chapterId,
                                               @ApiParam(name = "imgSeqList") String imgSeqList);

    /**
     * 批量获取章节弹幕数量
     *
     * @return
     */
    @ApiCache(maxAge = 600, groups = 7)
    ApiRequest<BarrageCountItem> getCountByChapter(@ApiParam(name = "chapterId") String chapterId);

    /**
     * 弹幕提交
     *
     * @return
     */
    @ApiCache(clearGroup = 7)
    Completable commit(@ApiParam(name = "chapterId") String chapterId,
               @ApiParam(name = "imgSeq") int imgSeq,
               @ApiParam(name = "x") int x,
               @ApiParam(name = "y") int y,
               @ApiParam(name = "content") String content,
               @ApiParam(name = "bubbleId") String bubbleId);

    /**
     * 弹幕删除
     *
     * @return
     */
    @ApiCache(clearGroup = 7)
    Completable delete(@ApiParam(name = "id") String id);

}
