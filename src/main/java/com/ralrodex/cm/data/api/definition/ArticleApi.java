package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.ArticleDetailBean;
import com.ralrodex.cm.data.bean.MsgFlowBean;
import com.ralrodex.cm.data.bean.PraiseCommentBean;
import com.ralrodex.cm.data.bean.StatisticBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 动态
 */
@ApiPath(path = "/Api/Article/")
public interface ArticleApi {

    /**
     * 动态详情
     *
     * @return
     */
    @ApiCache(maxAge = 600, groups = {17, 18, 19})
    ApiRequest<ArticleDetailBean> detail(@ApiParam(name = "articleKey") String articleKey);

    /**
     * 推荐动态
     *
     * @return
     */
    @ApiCache(maxAge = 600, groups = {17, 18, 19})
    ApiRequest<BaseListBean<MsgFlowBean>> recommends();

    /**
     * 动态点赞
     *
     * @return
     */
    @ApiCache(clearGroup = 18)
    Completable up(@ApiParam(name = "articleId") String articleId);

    /**
     * 动态统计（阅读评论数等）
     *
     * @param articleIds 多个用”,”分隔：123,1243
     * @param fields     read,comment,up
     * @return
     */
    @ApiCache(maxAge = 600, groups = {17, 18, 19})
    ApiRequest<BaseListBean<StatisticBean>> statistics(@ApiParam(name = "fields") String fields,
                                              @ApiParam(name = "ids") String articleIds);

    /**
     * 获取点赞用户信息
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = {17, 18, 19})
    ApiRequest<PraiseCommentBean> praiseList(@ApiParam(name = "articleId") String articleId);
}
