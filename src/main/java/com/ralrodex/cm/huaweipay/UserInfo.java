/*
 * Profile fields that HuaWeiLoginPlatform serialises to JSON for LoginParams.userInfo.
 */
package com.ralrodex.cm.huaweipay;

/**
 * 用户数据
 */
class UserInfo {
    public String icon;
    public String userName;
    public int sex;
    public String userToken;
}
