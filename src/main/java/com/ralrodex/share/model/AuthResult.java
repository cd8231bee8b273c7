package com.ralrodex.share.model;

/**
 * What a third-party login hands back: the user's open id and token on that platform, the
 * platform code (ShareKeys.CODE_1 QQ, "2" Weibo, "3" WeChat) and the platform's extra values.
 */
public class AuthResult {
    public String openId;
    public String accessToken;
    public String unionId;
    public String platform;
    public String pf;
    public String pfKey;
    public String userInfo;
}
