package com.teltaza.ebk.provider.api.bean.comic;

import java.io.Serializable;

/**
 * 版本检查结果: info 为新版本安装包的信息, 没有新版本时为空
 */
public class UpdateInfoBean implements Serializable {
    public Info info;

    public static class Info implements Serializable {
        public String versionName;
        public String url;
        public long size;
    }
}
