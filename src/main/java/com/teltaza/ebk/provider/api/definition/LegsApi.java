package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.ParamKey;

import io.reactivex.a_2;

@ApiPath(path = "/Api/Legs/")
public interface LegsApi {

    //大腿状态
    a_2 getStatus();

    a_2 bind(@ParamKey(name = "userId") String userId);
}
