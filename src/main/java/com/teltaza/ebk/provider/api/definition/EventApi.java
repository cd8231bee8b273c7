package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.ParamKey;

import io.reactivex.Completable;

/**
 * 事件统计
 */

@ApiPath(path = "/Api/Event/", version = 2)
public interface EventApi {
    /**
     * 提交日志
     */
    Completable commit(@ParamKey(name = "currTime") long time,
                                 @ParamKey(name = "eventList") String data);
}
