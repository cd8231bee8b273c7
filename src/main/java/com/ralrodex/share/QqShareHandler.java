/*
 * Runs QQ login and QQ sharing through the Tencent SDK. One IUiListener receives every SDK
 * outcome. The shareState field, set by authorize, shareImage or shareWebPage just before the SDK
 * call, decides whether that outcome goes to the AuthCallback or the ShareCallback. The host must
 * forward onActivityResult so that Tencent.onActivityResultData can deliver results to the same
 * listener. For shares, the listener passes imagePath to ShareBitmapUtils.deleteFile before
 * reporting the result.
 */
package com.ralrodex.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrodex.share.model.AuthResult;
import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 分享实现类
 */
class QqShareHandler implements ShareHandler {
    private static final String SIMPLE_USER_INFO_SCOPE = "get_simple_userinfo";
    private Tencent tencent;
    private Activity activity;
    private final String logTag = getClass().getSimpleName();

    private static final int STATE_AUTH = 0;        // 授权
    private static final int STATE_SHARE_WEB = 1;   //分享网页
    private static final int STATE_SHARE_IMAGE = 2; //分享图片

    /**
     * Every request overwrites this value, along with the matching callback field. An SDK result
     * is therefore routed by the most recent request, not by the request that produced it.
     */
    private int shareState = STATE_AUTH;
    private AuthCallback authCallback;
    private ShareCallback shareCallback;
    /**
     * Holds either the page's image URL or the path returned by saveBitmapForShare. The listener
     * hands whichever it is to deleteFile when a share ends.
     */
    private String imagePath;

    QqShareHandler(Activity activity) {
        this.activity = activity;
        if (tencent == null) {
            tencent = Tencent.createInstance(AppConfig.Share.getQqAppId(), activity);
        }
    }

    /**
     * This one instance is passed to login, shareToQQ and onActivityResultData, so every QQ
     * outcome arrives here.
     */
    private IUiListener listener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            // A null completion result is dropped, so neither callback fires for it.
            if (o == null) {
                return;
            }
            switch (shareState) {
                case STATE_AUTH:
                    handleAuthResult(o);
                    break;
                case STATE_SHARE_WEB:
                case STATE_SHARE_IMAGE:
                    // The saved image is deleted before the caller hears of success, and the same
                    // happens for error and cancel below.
                    ShareBitmapUtils.deleteFile(imagePath);
                    shareCallback.onShareSuccess(ShareManager.TYPE_QQ);
                    break;
            }
        }

        @Override
        public void onError(UiError uiError) {
            switch (shareState) {
                case STATE_AUTH:
                    authCallback.onAuthFail();
                    break;
                case STATE_SHARE_WEB:
                case STATE_SHARE_IMAGE:
                    ShareBitmapUtils.deleteFile(imagePath);
                    if (shareCallback != null) {
                        shareCallback.onShareFail(ShareManager.TYPE_QQ);
                    }
                    break;
            }
        }

        @Override
        public void onCancel() {
            switch (shareState) {
                case STATE_AUTH:
                    authCallback.onAuthCancel();
                    break;
                case STATE_SHARE_WEB:
                case STATE_SHARE_IMAGE:
                    ShareBitmapUtils.deleteFile(imagePath);
                    if (shareCallback != null) {
                        shareCallback.onShareCancel(ShareManager.TYPE_QQ);
                    }
                    break;
            }
        }
    };

    /**
     * Expects the login result to be a JSONObject. An empty or missing access_token fails at once.
     * Otherwise the unionid lookup runs on the computation scheduler and AuthResult is built back
     * on the main thread.
     */
    private void handleAuthResult(Object value) {

        final JSONObject authJson = (JSONObject) value;
        final String accessToken = authJson.optString("access_token");

        if (StringUtils.isEmpty(accessToken)) {
            authCallback.onAuthFail();
            return;
        }

        fetchUserInfo(accessToken)
                .subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.ResourceSingleObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        handleUserInfo(value);
                    }

                    public void handleUserInfo(String value) {
                        try {
                            AuthResult authResult = new AuthResult();
                            // getString throws JSONException when openid, pf or pfkey is absent,
                            // and the catch below turns that into onAuthFail.
                            authResult.openId = authJson.getString(ShareKeys.OPEN_ID);
                            authResult.accessToken = accessToken;
                            authResult.pf = authJson.getString(ShareKeys.PF);
                            authResult.pfKey = authJson.getString(ShareKeys.PF_KEY);
                            authResult.platform = ShareKeys.CODE_1;
                            // Receives whatever fetchUserInfo emitted, which here is an empty
                            // string.
                            authResult.unionId = value;
                            authCallback.onAuthSuccess(authResult);
                        } catch (JSONException e) {
                            authCallback.onAuthFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        authCallback.onAuthFail();
                    }
                });
    }

    /**
     * Ignores the token and emits "" at once, so the chain in handleAuthResult always reaches
     * onSuccess.
     */
    private Single<String> fetchUserInfo(final String accessToken) {
        // 不获取unionid，直接返回空字符串
        return Single.just("");
    }

    @Override
    public void authorize(final AuthCallback authCallback) {
        if (authCallback == null) {
            return;
        }
        // The state must be set before login so that the listener treats the result as an
        // authorization.
        shareState = STATE_AUTH;
        this.authCallback = authCallback;

        tencent.login(activity, SIMPLE_USER_INFO_SCOPE, listener);
    }

    @Override
    public void shareImage(ShareImage image, ShareCallback shareCallback) {
        if (image == null) {
            shareCallback.onShareFail(ShareManager.TYPE_QQ);
            return;
        }
        this.shareCallback = shareCallback;
        this.shareState = STATE_SHARE_IMAGE;
        // saveBitmapForShare returns "" when the bitmap is null or external storage is
        // unavailable, and that "" is still sent as imageLocalUrl.
        imagePath = ShareBitmapUtils.saveBitmapForShare(image.getBitmap());

        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        LogUtils.debug(logTag, "params = " + params.toString());
        sendToQq(params);
    }


    /**
     * Character limits passed to StringUtils.truncate for the QQ web share title and summary.
     */
    private static final int MAX_TITLE_LENGTH = 30;
    private static final int MAX_SUMMARY_LENGTH = 40;

    @Override
    public void shareWebPage(ShareWebPage webPage, ShareCallback shareCallback) {
        if (webPage == null) {
            shareCallback.onShareFail(ShareManager.TYPE_QQ);
            return;
        }
        this.shareCallback = shareCallback;
        this.shareState = STATE_SHARE_WEB;
        // A non-empty image URL is used as is. Only when it is empty is the icon bitmap written to
        // a local file.
        imagePath = webPage.getImageUrl();
        if (StringUtils.isEmpty(imagePath)) {
            imagePath = ShareBitmapUtils.saveBitmapForShare(webPage.getIconBitmap());
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("appName", "返回");
        params.putString("targetUrl", webPage.getUrl());
        String title = StringUtils.truncate(webPage.getTitle(), MAX_TITLE_LENGTH);
        params.putString("title", title);
        String summary = StringUtils.truncate(webPage.getDescription(), MAX_SUMMARY_LENGTH);
        params.putString("summary", summary);
        params.putString("imageUrl", imagePath);
        LogUtils.debug(logTag, "params = " + params.toString());
        sendToQq(params);
    }

    private void sendToQq(Bundle params) {
        if (params == null) {
            return;
        }
        tencent.shareToQQ(activity, params, listener);
    }

    @Override
    public void dispatch(Object object) {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The static SDK call parses the returned intent and reports through the listener, which
        // reads the current shareState.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public void release(Activity activity) {
        // do nothing
    }

}
