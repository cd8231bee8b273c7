package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;

import io.reactivex.a_2;

/**
 * 用户反馈
 */

@ApiPath(path = "/Api/Feedback/")
public interface FeedbackApi {

    //提交意见
    a_2 addIssue();


    //获取类型列表
    a_2 getType();

}
