package com.teltaza.ebk.provider.api.bean.comic;

import java.io.Serializable;

/**
 * 版本检查结果; passed to DownLoadService as the "update_info" extra.
 */
public class UpdateInfoBean implements Serializable {

    /** 新版本安装包 */
    public ApkInfo info;

    public static class ApkInfo implements Serializable {
        public String versionName;
        /** 安装包大小，字节 */
        public long size;
        /** 安装包下载地址 */
        public String url;
        /** What the new version brings, shown in the upgrade dialog. */
        public String desc;
        /** The upgrade may not be declined. */
        public boolean force;
    }
}
