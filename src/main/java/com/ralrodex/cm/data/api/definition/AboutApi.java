package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.AboutUsBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

/**
 * 关于
 */
@ApiPath(path = "/Api/About/")
public interface AboutApi {

    /**
     *
     * 获取联系方式
     * （24小时缓存）
     * @return
     */
    @ApiCache(maxAge = 86400)
    ApiRequest<AboutUsBean> getContact();

}
