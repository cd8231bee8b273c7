/*
 * Loads article comment lists and enriches them in place. newsComments2 gives the request builder,
 * and mergeStatistics is a function for flatMap that fetches praise and reply counts and copies
 * them onto matching items. applyPraisedState marks each item with the locally recorded praise
 * state. Both functions take a CommentListBean and hand back that same instance, so they can be
 * chained on one stream.
 */
package com.ralrodex.cm.data.api;

import android.support.annotation.NonNull;

import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.StatisticBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class CommentRepository {

    /**
     * Logs the id and returns the article comment API's list request builder; nothing loads until
     * the caller runs it.
     */
    public static DataSourceBuilder<CommentListBean> newsComments2(String cmsId) {
        LogUtils.d("article", "---------------------- newsComments(" + cmsId + ")");
        return ApiServices.getArticleCommentApi().list(cmsId);
    }

    /**
     * preferLocal is passed to the statistics request as its force-refresh flag. onErrorReturnItem
     * after the zip turns any failure, whether in the request or in pairing, into the unmodified
     * bean.
     */
    public static Function<CommentListBean, SingleSource<CommentListBean>> mergeStatistics(boolean preferLocal) {
        return bean -> {
            String msgJson = JsonUtils.toJson(bean.gList());
            // When the serialized list is empty by StringUtils.isEmpty, no request is made and the
            // bean passes straight through.
            if (StringUtils.isEmpty(msgJson)) {
                return Single.just(bean);
            }
            // The cast to Object makes toJson emit one JSON array naming the two count types
            // requested.
            String types = JsonUtils.toJson((Object) new String[]{"praise", "comment"});
            Single<BaseListBean<StatisticBean>> statistics = ApiServices.getArticleApi()
                                                                    .statistics(types, msgJson)
                                                                    .setForceRefresh(preferLocal).toSingle();
            return Single.zip(Single.just(bean), statistics, (listBean, statisticsBean) -> {
                ListPairer.matchLists(listBean.gList(), statisticsBean.gList(),
                        createStatisticsMerger());
                return listBean;
            }).onErrorReturnItem(bean);
        };
    }

    @NonNull
    private static ListPairer.PairCallback<CommentItemBean, StatisticBean> createStatisticsMerger() {
        return new ListPairer.PairCallback<CommentItemBean, StatisticBean>() {

            @Override
            public boolean isMatch(CommentItemBean commentItemBean,
                                   StatisticBean statisticBean) {
                return sameId(commentItemBean, statisticBean);
            }

            @Override
            public void onMatch(CommentItemBean commentItemBean, StatisticBean statisticBean) {
                copyStatistic(commentItemBean, statisticBean);
            }

            public boolean sameId(CommentItemBean commentItemBean, StatisticBean statisticBean) {
                return commentItemBean.getId().equals(statisticBean.getId());
            }

            public void copyStatistic(CommentItemBean commentItemBean,
                                      StatisticBean statisticBean) {
                commentItemBean.praiseCount = statisticBean.praise;
                commentItemBean.replyCount = statisticBean.comment;
            }
        };
    }

    /**
     * Sets isPraised on every item from PraiseManager's article praise record, keyed by commentId
     * rather than getId, then returns the same bean.
     */
    public static Function<CommentListBean, CommentListBean>
    applyPraisedState(boolean preferLocalState) {
        return commentListBean -> {
            CommentListBean bean = commentListBean;
            LogUtils.d("article", "---------------------- apply(" + bean + ")");
            for (CommentItemBean commentItemBean : bean.gList()) {
                commentItemBean.isPraised =
                        PraiseManager.getInstance().isArticlePraised(commentItemBean.commentId);
            }
            return bean;
        };
    }
}
