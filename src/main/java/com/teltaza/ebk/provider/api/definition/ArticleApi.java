/*
 * Declares article reads and praise under /Api/Article/. The four reads share the same three
 * invalidation labels, and up fires ARTICLE_PRAISE_ADD, so praising an article clears cached
 * detail, praise list, recommendations and statistics at once.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.ArticleDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;
import com.teltaza.ebk.provider.api.bean.comic.PraiseCommentBean;
import com.teltaza.ebk.provider.api.bean.comic.StatisticBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.Completable;

@ApiPath("/Api/Article/")
public interface ArticleApi {

    /**
     * detail, recommends and statistics expire after 600 while praiseList keeps 3600, yet all of
     * them drop together on any of the three labels.
     */
    @CacheStrategy(expires = 600, invalidateOn = {Label.ARTICLE_COMMENT_ADD, Label.ARTICLE_PRAISE_ADD, Label.REPORT_ILLEGAL_COMMENT})
    DataSourceBuilder<ArticleDetailBean> detail(@ParamKey("articleKey") String articleKey);

    @CacheStrategy(expires = 60 * 60, invalidateOn = {Label.ARTICLE_COMMENT_ADD, Label.ARTICLE_PRAISE_ADD, Label.REPORT_ILLEGAL_COMMENT})
    DataSourceBuilder<PraiseCommentBean> praiseList(@ParamKey("articleId") String articleId);

    @CacheStrategy(expires = 600, invalidateOn = {Label.ARTICLE_COMMENT_ADD, Label.ARTICLE_PRAISE_ADD, Label.REPORT_ILLEGAL_COMMENT})
    DataSourceBuilder<BaseListBean<MsgFlowBean>> recommends();

    /**
     * rsParam is sent under the key ids and fields under fields; the ParamKey value, not the Java
     * parameter name, sets the key.
     */
    @CacheStrategy(expires = 600, invalidateOn = {Label.ARTICLE_COMMENT_ADD, Label.ARTICLE_PRAISE_ADD, Label.REPORT_ILLEGAL_COMMENT})
    DataSourceBuilder<BaseListBean<StatisticBean>> statistics(@ParamKey("fields") String fields, @ParamKey("ids")String rsParam);

    @CacheStrategy(event = Label.ARTICLE_PRAISE_ADD)
    Completable up(@ParamKey("articleId") String articleId);
}
