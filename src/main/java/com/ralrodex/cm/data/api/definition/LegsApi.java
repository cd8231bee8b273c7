package com.ralrodex.cm.data.api.definition;

import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.a_2;

/**
 * bind sends userId and getStatus takes no parameters. Neither has a cache annotation.
 */
@ApiModule(path = "/Api/Legs/")
public interface LegsApi {
    /**
     * 获取爬书状态
     */
    public a_2 getStatus();

    /**
     * 绑定爬书用户id
     */
    public a_2 bind(@Param(name = ParamKey.USER_ID) String userId);
}
