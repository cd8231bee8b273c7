/*
 * Declares the update check and a gray-count increment. The update check sends the package name
 * and version code, both as strings, and returns an UpdateInfoBean. The gray-count increment
 * returns no body.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.UpdateInfoBean;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.Param;
import com.ralrodex.fk3.data.api.Request;

import io.reactivex.Completable;

@ApiPath(path = "/Api/Version/")
public interface VersionApi {

    /**
     * 检测客户端更新
     *
     * @param packageName 应用包名
     * @param versionCode 版本号
     */
    Request<UpdateInfoBean> check(@Param(name = "package") String packageName, @Param(name = "versionCode") String versionCode);

    /**
     * 增加灰度计数
     */
    Completable incrGrayCount();
}
