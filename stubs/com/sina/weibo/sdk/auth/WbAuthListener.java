package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's WbAuthListener (not served by any registry): told how a Weibo
 * sign-in ended.
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
