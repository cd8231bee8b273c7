/*
 * Logs in and shares through the WeChat OpenSDK. authorize sends an auth request, and the share
 * methods send page or image messages. Replies come back later through dispatch, and
 * handleResponse routes each one by the isShare flag, so the fields set by the last request decide
 * who hears about the result. A successful login exchanges the returned code for an access token
 * over HTTP off the main thread and passes an AuthResult to the listener. Page shares first
 * download a thumbnail image and fall back to the page's icon bitmap.
 */
package com.ralrodex.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralrodex.cm.R;
import com.ralrodex.share.model.AuthResult;
import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.data.loader.HttpLoader;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.concurrent.Callable;

class WeChatPlatform implements ShareHandler {

    private static final String TAG = "WeChatPlatform";

    /**
     * 分享到会话
     */
    public static final int SCENE_SESSION = 0;
    /**
     * 分享到朋友圈
     */
    public static final int SCENE_TIMELINE = 1;

    /**
     * Width and height, in pixels, that the share bitmap is shrunk to for the page thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    private boolean       timeline  = false;
    /**
     * Set by the latest authorize or share call; handleResponse reads it to choose the share
     * callback or the auth listener, so only one request should be outstanding per instance.
     */
    private boolean       isShare   = false;
    private IWXAPI        api;
    private AuthCallback  listener;
    private ShareCallback callback;
    /**
     * 1 for a session share, 3 for a timeline share, recomputed at the start of every request and
     * passed to each share callback.
     */
    private int           errorCode;

    /**
     * @param timeline 是否分享到朋友圈
     */
    public WeChatPlatform(Context activity, boolean timeline) {
        this.timeline = timeline;
        String appId = AppConfig.getWxAppId();
        // The final true asks the SDK to check the app signature; the app id is registered once
        // per instance, ahead of any sendReq.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        isShare = false;
    }

    @Override
    public void dispatch(Object result) {
        Log.d(TAG, "parse: ");
        // Any object that is not a BaseResp is ignored.
        if (result instanceof BaseResp) {
            handleResponse((BaseResp) result);
        }
    }

    private void handleResponse(BaseResp response) {
        // errCode 0 is success, -2 is cancel and anything else is failure; each branch picks the
        // share callback or the auth listener through isShare.
        if (response.errCode == 0) {
            if (isShare) {
                if (callback != null) {
                    callback.onShareSuccess(errorCode);
                }
            } else {
                // Since this is not a share, the reply is taken to be an auth response, and its
                // one-time code is exchanged for an access token.
                String code = ((SendAuth.Resp) response).code;
                Log.d(TAG, "onResp code : " + code);
                final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                        "appid=" + AppConfig.getWxAppId() +
                        "&secret=" + AppConfig.getWxAppSecret() +
                        "&code=" + code +
                        "&grant_type=authorization_code";
                // the secret and the code are left out of the log
                Log.d(TAG, "onResp url : " + url.substring(0, url.indexOf("&secret=")));
                // The token request runs on the computation scheduler, and its result is delivered
                // on the main thread, where the listener is called.
                Single.fromCallable(new Callable<CloneableArrayMap<String, String>>() {
                    @Override
                    public CloneableArrayMap<String, String> call() throws Exception {
                        return HttpLoader.loadMap(url);
                    }
                }).subscribeOn(RxSchedulers.computation()).observeOn(RxSchedulers.mainThread())
                        .subscribe(new SingleObserver<CloneableArrayMap<String, String>>() {
                            @Override
                            public void onSubscribe(@io.reactivex.annotations.NonNull
                                                            io.reactivex.disposables.Disposable
                                                            d) {

                            }

                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull
                                                          CloneableArrayMap<String, String> map) {
                                Log.d(TAG, "onSuccess: ");
                                AuthResult result = new AuthResult();
                                // A key missing from the response map leaves its field null;
                                // platform "3" marks a WeChat login.
                                result.openId = map.get("openid");
                                result.accessToken = map.get("access_token");
                                result.platform = "3";
                                result.unionId = map.get("unionid");
                                if (listener != null) {
                                    listener.onAuthSuccess(result);
                                }
                            }

                            @Override
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                // A network or parse failure is reported as auth failure, the same
                                // as an errCode that is neither 0 nor -2.
                                if (listener != null) {
                                    listener.onAuthFail();
                                }
                            }
                        });
            }
        } else if (-2 == response.errCode) {
            if (isShare) {
                if (callback != null) {
                    callback.onShareCancel(errorCode);
                }
            } else {
                if (listener != null) {
                    listener.onAuthCancel();
                }
            }
        } else {
            if (isShare) {
                if (callback != null) {
                    callback.onShareFail(errorCode);
                }
            } else {
                if (listener != null) {
                    listener.onAuthFail();
                }
            }
        }
    }

    @Override
    public void authorize(AuthCallback listener) {
        isShare = false;
        updateErrorCode();
        Log.d(TAG, "login: ");
        if (!isWxInstalled()) {
            // No WeChat to ask: the login waits for nothing (its loading dialog closes).
            listener.onAuthCancel();
            return;
        }
        Log.d(TAG, "login start : ");
        // Kept for handleResponse, which runs later when dispatch receives the reply.
        this.listener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ralrodex_wechat";
        api.sendReq(req);
    }

    @Override
    public void shareWebPage(final ShareWebPage link, ShareCallback callback) {
        isShare = true;
        updateErrorCode();
        if (!isWxInstalled()) {
            // Without the app, only the toast from isWxInstalled appears; this callback is neither
            // called nor stored.
            return;
        }
        // Stored so that handleResponse and the load observer below report to this callback.
        this.callback = callback;
        if (link == null) {
            callback.onShareFail(errorCode);
            return;
        }
        final String url = link.getUrl();
        if (StringUtils.isEmpty(url)) {
            callback.onShareFail(errorCode);
            return;
        }
        Log.d(TAG, "shareLink start share : ");
        // Downloads and decodes the share image on the computation scheduler. Any download or
        // decode error is replaced by the icon bitmap, so the page is still sent. getIconBitmap is
        // evaluated here, when the chain is built, not only on error.
        ShareBitmapUtils.downloadFile(link.getImageUrl())
                .map(new io.reactivex.functions.Function<File, Bitmap>() {
                    @Override
                    public Bitmap apply(
                            @io.reactivex.annotations.NonNull File file) throws Exception {
                        return ShareBitmapUtils.decodeBitmap(file);
                    }
                })
                .subscribeOn(RxSchedulers.computation())
                .onErrorReturnItem(link.getIconBitmap())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<Bitmap>() {
                    @Override
                    public void onLoadSuccess(
                            @io.reactivex.annotations.NonNull Bitmap bitmap) {
                        WXWebpageObject obj = new WXWebpageObject();
                        obj.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(obj);
                        msg.title = StringUtils.truncate(link.getTitle(), 512);
                        msg.description = StringUtils.truncate(link.getDescription(), 1024);
                        byte[] bytes = ShareBitmapUtils
                                .thumbnailToBytes(bitmap, THUMB_SIZE, THUMB_SIZE, 32);
                        // The thumbnail is attached only when it is 1 to 32768 bytes long;
                        // otherwise the page goes out without thumbData.
                        if (bytes != null && bytes.length > 0 && bytes.length <= 32768) {
                            msg.thumbData = bytes;
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // timeline picks the timeline scene, otherwise a chat session.
                        req.scene =
                                timeline ? SendMessageToWX.Req.WXSceneTimeline :
                                        SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                        e.intercept();
                        WeChatPlatform.this.callback.onShareFail(errorCode);
                    }
                });
    }

    @Override
    public void shareImage(ShareImage image, ShareCallback callback) {
        isShare = true;
        updateErrorCode();
        if (!isWxInstalled()) {
            return;
        }
        this.callback = callback;
        if (image == null) {
            callback.onShareFail(errorCode);
            return;
        }
        Bitmap bitmap = image.getBitmap();
        // A null or recycled bitmap cannot be sent, so the share fails at once with the current
        // errorCode.
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onShareFail(errorCode);
            return;
        }
        // The full bitmap is sent as is, without the thumbnail and size check that shareWebPage
        // applies.
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 构造一个用于请求的唯一标识
     */
    private String buildTransaction(String type) {
        // Type followed by the current time in milliseconds, so "img" gives img plus that count; a
        // null type gives the digits alone.
        return (StringUtils.nullToEmpty(type) + System.currentTimeMillis()).trim();
    }

    /**
     * 是否安装微信
     */
    public boolean isWxInstalled() {
        // Shows a toast as a side effect, so every login or share attempt without WeChat shows it.
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            ToastUtils.show(R.string.wx_not_installed);
        }
        return installed;
    }

    private void updateErrorCode() {
        // For example, a timeline instance reports 3 and a session instance reports 1 in every
        // share callback.
        errorCode = timeline ? 3 : 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release(Activity activity) {
    }
}
