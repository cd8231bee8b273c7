/*
 * Declares two uncached calls: getStatus takes no arguments, and bind sends one user id under
 * userId. Both yield only completion.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

@ApiModule(path = "/Api/Legs/")
public interface LegsApi {
    /**
     * 获取爬书状态
     */
    public Completable getStatus();

    /**
     * 绑定爬书用户id
     */
    public Completable bind(@Param(name = ParamKey.USER_ID) String userId);
}
