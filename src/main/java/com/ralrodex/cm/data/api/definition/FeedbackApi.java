/*
 * Declares two parameterless feedback calls under /Api/Feedback/; both return only completion and
 * neither is cached.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.fk3.data.api.ApiModule;

import io.reactivex.Completable;

@ApiModule(path = "/Api/Feedback/")
public interface FeedbackApi {
    /**
     * 反馈类型
     */
    public Completable getType();

    /**
     * 添加反馈
     */
    public Completable addIssue();
}
