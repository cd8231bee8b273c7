/*
 * Holds string constants for authorization data and platform codes. QqShareHandler reads openid,
 * pf and pfkey from the QQ login JSON under these keys.
 */
package com.ralrodex.share;

/**
 * 分享常用的key
 */
public class ShareKeys {
    public static final String UID = "uid";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String OPEN_ID = "openid";
    public static final String UNION_ID = "unionid";
    public static final String PF = "pf";
    public static final String PF_KEY = "pfkey";

    /**
     * QqShareHandler stores CODE_1 in AuthResult.platform.
     */
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
}
