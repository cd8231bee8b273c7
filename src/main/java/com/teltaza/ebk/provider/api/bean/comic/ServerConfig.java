/*
 * Server configuration flags plus the server time, with a toString that prints every field.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 服务器配置
 */
public class ServerConfig extends BaseBean {

    public long serviceTime; // 服务器时间
    public boolean state; // 书城返回书签为0，版本返回为1，升级的同时升级书签，签到活动返回为1
    public boolean versionChecking; //是否进行版本更新检查，true标识需要进行版本检查更新操作
    public boolean showPrivacyPolicy;
    @Override
    public String toString() {
        // Lists all four fields in declaration order, e.g. ServerConfig{serviceTime=0,
        // state=false, versionChecking=false, showPrivacyPolicy=false} for a new instance.
        return "ServerConfig{" +
                "serviceTime=" + serviceTime +
                ", state=" + state +
                ", versionChecking=" + versionChecking +
                ", showPrivacyPolicy=" + showPrivacyPolicy +
                '}';
    }
}
