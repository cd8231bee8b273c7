package com.teltaza.ebk.provider.api.bean.comic.base;

/**
 * Getters only. Sex comes back as a String, and identity and level as ints.
 */
public interface IUserFaceData {
    /** 用户头像 */
    String getUserFaceUrl();
    /** 用户名 */
    String getUserName();
    /** 用户身份id */
    int getUserIdentityId();
    /** 用户性别 */
    String getSex();
    /** 用户id */
    String getUserId();
    /** 用户等级 */
    int getLevel();
    /** 用户简介 */
    String getUserResume();
    /** 是否官方账号 */
    boolean isOfficial();
}
