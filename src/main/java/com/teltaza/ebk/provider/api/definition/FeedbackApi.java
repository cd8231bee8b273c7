package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;

import io.reactivex.Completable;

/**
 * 用户反馈
 */

@ApiPath(path = "/Api/Feedback/")
public interface FeedbackApi {

    //提交意见
    Completable addIssue();


    //获取类型列表
    Completable getType();

}
