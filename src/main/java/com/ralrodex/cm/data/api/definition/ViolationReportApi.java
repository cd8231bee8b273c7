/*
 * Declares violation reporting under /Api/Violationreport/: reporting a comment, and fetching the
 * list of report reasons.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.ReportReasonBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Param;
import com.ralrodex.fk3.data.api.Request;

import io.reactivex.Completable;

/**
 * 违规上报
 */

@ApiPath(path = "/Api/Violationreport/")
public interface ViolationReportApi {

    /**
     * The comment id, comment type and reason all go as strings, and the call returns no body.
     */
    @ApiCache(type = 19)
    Completable comment(@Param(name = "commentId") String commentId, @Param(name = "commentType") String commentType, @Param(name = "reason") String reason);

    @ApiCache(seconds = 3600)
    Request<BaseListBean<ReportReasonBean>> getReason();
}
