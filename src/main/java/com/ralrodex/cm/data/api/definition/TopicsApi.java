/*
 * Declares one request, under /Api/Topics/, that returns the topics recommendation grid as a
 * RecoGridBean.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.RecoGridBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Request;

@ApiPath(path = "/Api/Topics/")
public interface TopicsApi {
    @ApiCache(seconds = 60)
    Request<RecoGridBean> getList();
}
