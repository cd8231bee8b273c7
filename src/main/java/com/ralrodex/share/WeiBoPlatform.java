/*
 * Logs in and shares through Weibo. The constructor installs the SDK with the app key, callback
 * address and permission scopes. authorize runs single sign-on through an SsoHandler, whose result
 * arrives only if the host forwards onActivityResult here; the listener then maps the token into
 * an AuthResult. Both share methods store the content and callback in package-visible fields and
 * then start WeiBoShareActivity.
 */
package com.ralrodex.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.LogUtil;
import com.ralrodex.share.model.AuthResult;
import com.ralrodex.share.model.ShareContent;
import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;

class WeiBoPlatform implements ShareHandler {

    private static final String TAG = "WeiBoPlatform";

    private SsoHandler    ssoHandler;
    /**
     * Package-visible, and set by startShare just before the share activity starts.
     */
    ShareContent          content;
    ShareCallback         callback;
    private Activity activity;

    WeiBoPlatform(Activity activity) {
        this.activity = activity;
        WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
           "http://sns.whalecloud.com/sina2/callback",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read" +
                    ",friendships_groups_write,statuses_to_me_read,follow_app_official_microblog" +
                    ",invitation_write"));
    }

    @Override
    public void dispatch(Object result) {

    }

    @Override
    public void authorize(final AuthCallback callback) {
        // A new handler is made for each call, and it is the one onActivityResult forwards to.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                LogUtil.d(TAG, "oauth2AccessToken:" + oauth2AccessToken.getToken());
                AuthResult result = new AuthResult();
                result.openId = oauth2AccessToken.getUid();
                result.accessToken = oauth2AccessToken.getToken();
                // uid becomes openId, and platform "2" marks a Weibo login.
                result.platform = "2";
                callback.onAuthSuccess(result);
            }

            @Override
            public void cancel() {
                callback.onAuthCancel();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                callback.onAuthFail();
            }
        });
    }

    @Override
    public void shareWebPage(final ShareWebPage link, ShareCallback callback) {
        if (link == null) {
            callback.onShareFail(getErrorCode());
            return;
        }
        startShare(link, callback);
    }

    @Override
    public void shareImage(ShareImage image, ShareCallback callback) {
        if (image == null) {
            callback.onShareFail(getErrorCode());
            return;
        }
        startShare(image, callback);
    }

    private void startShare(ShareContent content, ShareCallback callback) {
        this.content = content;
        this.callback = callback;
        Intent intent = new Intent(activity, WeiBoShareActivity.class);
        activity.startActivity(intent);
    }

    private int getErrorCode() {
        // Weibo failures always report code 2, next to the 1 and 3 that WeChat uses for session
        // and timeline.
        return 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until authorize has run, so results that arrive before any login are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void release(Activity activity) {
    }
}
