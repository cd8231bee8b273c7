/*
 * Picks the comment list request for a sort order and fills the loaded items with praise and reply
 * counts from a second request. getCommentsBySort builds the list request. mergeStatistics is a
 * function for flatMap that sends the list back as JSON, receives comment items that carry counts,
 * and copies the counts onto items with the same id. Matched items also get isPraised from
 * PraiseManager's chapter praise record, so only matched items have that flag refreshed here.
 */
package com.ralrodex.cm.data.api;

import android.support.annotation.NonNull;

import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: com.ralrodex.cm.data.api.CommentSortRepository
 * 描述: 评论排序的数据仓库
 */

public class CommentSortRepository {

    public static final int SORT_HOT = 0;                    // 热门
    public static final int SORT_RECENT = 1;                   // 最新
    public static final int SORT_AUTHOR_FLIP = 2;                   // 作者亮观点


    /**
     * Any sortType other than the three constants, such as 5 or -1, falls back to the recent list,
     * the same request as SORT_RECENT.
     */
    public static DataSourceBuilder<CommentListBean> getCommentsBySort(int sortType, String id) {
        switch (sortType) {
            case SORT_HOT:
                return ApiServices.getCommentApi().hot(id);
            case SORT_RECENT:
                return ApiServices.getCommentApi().recent(id);
            case SORT_AUTHOR_FLIP:
                return ApiServices.getCommentApi().authorFlip(id);
            default:
                return ApiServices.getCommentApi().recent(id);
        }
    }


    /**
     * bookId goes with the serialized list to getStatistcs, and preferLocal is passed through as
     * the request's force-refresh flag.
     */
    public static Function<CommentListBean, SingleSource<CommentListBean>> mergeStatistics(String bookId,
                                                                          boolean preferLocal) {
        return bean -> {
            String msgJson = JsonUtils.toJson(bean.gList());
            if (StringUtils.isEmpty(msgJson)) {
                return Single.just(bean);
            }
            // A failed statistics request becomes an empty list, so the zip still emits the
            // original bean instead of an error, with nothing to pair against.
            Single<List<CommentItemBean>> statistics = ApiServices.getCommentApi()
                                                                      .getStatistcs(bookId,
                                                                              msgJson)
                                                                      .setForceRefresh(preferLocal).toSingle()
                                                                      .onErrorReturnItem(new ArrayList<>());
            return Single.zip(Single.just(bean), statistics, (listBean, statisticsBean) -> {
                ListPairer.matchLists(listBean.gList(), statisticsBean, createStatisticsMerger());
                return listBean;
            });
        };
    }


    @NonNull
    private static ListPairer.PairCallback<CommentItemBean, CommentItemBean> createStatisticsMerger() {
        return new ListPairer.PairCallback<CommentItemBean, CommentItemBean>() {

            @Override
            public boolean isMatch(CommentItemBean commentItemBean,
                                   CommentItemBean statisticBean) {
                return sameId(commentItemBean, statisticBean);
            }

            @Override
            public void onMatch(CommentItemBean commentItemBean, CommentItemBean statisticBean) {
                copyStatistic(commentItemBean, statisticBean);
            }

            public boolean sameId(CommentItemBean commentItemBean, CommentItemBean statisticBean) {
                return commentItemBean.getId().equals(statisticBean.getId());
            }

            public void copyStatistic(CommentItemBean commentItemBean,
                                      CommentItemBean statisticBean) {
                commentItemBean.praiseCount = statisticBean.praiseCount;
                // The praised flag comes from local chapter praise state, not from the statistics
                // response.
                commentItemBean.isPraised = PraiseManager.getInstance()
                                                         .isChapterPraised(
                                                                 commentItemBean.commentId);
                commentItemBean.replyCount = statisticBean.replyCount;
            }
        };
    }
}
