/*
 * Declares the violation report endpoints. Reporting a comment is a Completable tagged with
 * notifyEvent REPORT_ILLEGAL_COMMENT. It sends reasonId under the request name "reason". The list
 * of report reasons is cached with cacheTime 3600.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheConfig;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.ReportReasonBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.Completable;

/**
 * The path prefix shared by both methods.
 */
@ApiPath(path = "/Api/Violationreport/")
public interface ViolationReportApi {

    /**
     * 评论违规举报
     *
     * @param commentId  评论ID
     * @param commentType 评论类型
     * @param reasonId  举报理由
     */
    @CacheConfig(notifyEvent = Label.REPORT_ILLEGAL_COMMENT)
    Completable comment(@ParamKey(name = "commentId") String commentId, @ParamKey(name = "commentType") String commentType, @ParamKey(name = "reason") String reasonId);

    /**
     * 获取举报理由
     */
    @CacheConfig(cacheTime = 3600)
    DataSourceBuilder<BaseListBean<ReportReasonBean>> getReason();
}
