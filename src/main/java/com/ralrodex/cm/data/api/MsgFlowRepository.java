/*
 * Loads the recommended article feed and overlays praise and comment counts from a statistics
 * request. recommends2 returns the feed request builder. mergeStatistics is a function for flatMap
 * that serializes the feed items, requests both counts and writes them onto feed items with the
 * same id, emitting the same list instance.
 */
package com.ralrodex.cm.data.api;

import android.support.annotation.NonNull;

import com.ralrodex.cm.data.ListPairer;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;
import com.teltaza.ebk.provider.api.bean.comic.StatisticBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class MsgFlowRepository {

    public static DataSourceBuilder<BaseListBean<MsgFlowBean>> recommends2() {
        return ApiServices.getArticleApi().recommends();
    }

    public static Function<BaseListBean<MsgFlowBean>, SingleSource<BaseListBean<MsgFlowBean>>>
    mergeStatistics(boolean preferLocal) {
        // preferLocal becomes the request's force-refresh flag. Because onErrorReturnItem follows
        // the zip, a failed statistics call or a pairing error still emits the feed unchanged.
        return msgGetBean -> {
            String msgJson = JsonUtils.toJson(msgGetBean.gList());
            // An empty serialization by StringUtils.isEmpty skips the request entirely.
            if (StringUtils.isEmpty(msgJson)) {
                return Single.just(msgGetBean);
            }
            // Casting to Object makes toJson emit one JSON array naming the two count types.
            String types = JsonUtils.toJson((Object) new String[]{"praise", "comment"});
            Single<BaseListBean<StatisticBean>> statistics
                    = ApiServices.getArticleApi().statistics(types, msgJson)
                                 .setForceRefresh(preferLocal)
                                 .toSingle();
            return Single.zip(Single.just(msgGetBean), statistics,
                    (listBean, statisticsBean) -> {
                        ListPairer.matchLists(listBean.gList(), statisticsBean.gList(),
                                createStatisticsMerger());
                        return listBean;
                    }).onErrorReturnItem(msgGetBean);
        };
    }

    @NonNull
    private static ListPairer.PairCallback<MsgFlowBean, StatisticBean>
    createStatisticsMerger() {
        return new ListPairer.PairCallback<MsgFlowBean, StatisticBean>() {
            @Override
            public boolean isMatch(MsgFlowBean msgFlowBean, StatisticBean statisticBean) {
                return sameId(msgFlowBean, statisticBean);
            }

            @Override
            public void onMatch(MsgFlowBean msgFlowBean, StatisticBean statisticBean) {
                copyStatistic(msgFlowBean, statisticBean);
            }

            public boolean sameId(MsgFlowBean msgFlowBean, StatisticBean statisticBean) {
                return msgFlowBean.getId().equals(statisticBean.getId());
            }

            public void copyStatistic(MsgFlowBean msgFlowBean, StatisticBean statisticBean) {
                msgFlowBean.mPraise = statisticBean.praise;
                msgFlowBean.mComment = statisticBean.comment;
            }
        };
    }

}
