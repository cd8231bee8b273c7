package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for Huawei HMS's SignInHuaweiId (not served by any registry): a signed-in Huawei
 * account. The stand-in never signs anyone in, so none is made by it.
 */
public class SignInHuaweiId {

    private final String openId;
    private final String accessToken;
    private final String displayName;
    private final String photoUrl;
    /** 0 female, 1 male, other values unknown. */
    private final int gender;

    public SignInHuaweiId(String openId, String accessToken, String displayName, String photoUrl, int gender) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.gender = gender;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getGender() {
        return gender;
    }
}
