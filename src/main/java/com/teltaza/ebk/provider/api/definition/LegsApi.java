/*
 * Declares a status call and a bind by userId, both returning Completable with no cache
 * annotation.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.ParamKey;

import io.reactivex.Completable;

@ApiPath(path = "/Api/Legs/")
public interface LegsApi {

    //大腿状态
    Completable getStatus();

    Completable bind(@ParamKey(name = "userId") String userId);
}
