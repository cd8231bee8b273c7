/*
 * Award configuration holding a boolean state flag and the appVer string it applies to.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UpgradeAwardConfigBean extends BaseBean {

    public boolean state;   // 发放状态（true：打开；false:关闭）
    public String appVer;   // 发放版本号
}
