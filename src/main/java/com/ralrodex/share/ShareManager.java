/*
 * Process-wide singleton that keeps one current ShareHandler. Each authorize or share call builds
 * a fresh handler for the requested platform type and replaces the previous one. dispatch,
 * onActivityResult and release forward to whichever handler is current, and release then clears
 * it. WeiBoShareActivity reads the current handler through getHandler, so the Weibo flow depends
 * on share having stored a WeiBoPlatform here first.
 */
package com.ralrodex.share;

import android.app.Activity;
import android.content.Intent;

import com.ralrodex.share.model.ShareContent;
import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;
import com.teltaza.base.app.Injector;

/**
 * 分享管理类
 */
public class ShareManager {
    /**
     * 微信分享
     */
    public static final int TYPE_WECHAT = 0x01;
    /**
     * 微博分享
     */
    public static final int TYPE_WEIBO = 0x02;
    /**
     * 微信朋友圈分享
     */
    public static final int TYPE_WECHAT_TIMELINE = 0x03;
    /**
     * QQ分享
     */
    public static final int TYPE_QQ = 0x04;
    /**
     * QQ空间分享
     */
    public static final int TYPE_QZONE = 0x05;

    /**
     * 外部插件分享
     */
    public static final int TYPE_PLUGIN = 0x06;

    private static final String TAG = "ShareMgr";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ShareManager instance;

    private ShareHandler handler;

    private ShareManager() {}

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void authorize(Activity activity, int shareType, final AuthCallback callback) {
        // The field is replaced even when the type is unknown. In that case it becomes null and
        // later forwarded calls do nothing.
        handler = createHandler(activity, shareType);
        if (handler == null) {
            return;
        }
        handler.authorize(callback);
    }

    public void dispatch(Object object) {
        if (handler == null) {
            return;
        }
        handler.dispatch(object);
    }

    private ShareHandler createHandler(Activity activity, int shareType) {
        ShareHandler handler = null;
        switch (shareType) {
            case TYPE_PLUGIN:
                // The plugin handler comes from the injector and is cast, so the returned object
                // must implement ShareHandler.
                handler = (ShareHandler) Injector.createAndInit(0, activity);
                break;
            case TYPE_WECHAT:
                handler = new WeChatPlatform(activity, false);
                break;
            case TYPE_WECHAT_TIMELINE:
                handler = new WeChatPlatform(activity, true);
                break;
            case TYPE_WEIBO:
                handler = new WeiBoPlatform(activity);
                break;
            case TYPE_QQ:
                handler = new QqShareHandler(activity);
                break;
            case TYPE_QZONE:
                handler = new QzoneShareHandler(activity);
                break;
            default:
                break;
        }
        return handler;
    }

    /**
     * @param shareType {@link #TYPE_PLUGIN}, {@link #TYPE_WECHAT},
     *                  {@link #TYPE_WECHAT_TIMELINE},
     *                  {@link #TYPE_WEIBO}, {@link #TYPE_QQ}, {@link #TYPE_QZONE}
     * @param content   要分享的内容
     * @param callback  分享结果回调
     */
    public void share(Activity activity, int shareType, ShareContent content, ShareCallback callback) {
        handler = createHandler(activity, shareType);
        if (handler == null) {
            return;
        }
        // Any content that is not a ShareWebPage, including null, goes to shareImage. For QQ a
        // null image is reported at once through onShareFail.
        if (content instanceof ShareWebPage) {
            handler.shareWebPage((ShareWebPage) content, callback);
        } else {
            handler.shareImage((ShareImage) content, callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        handler.onActivityResult(requestCode, resultCode, data);
    }

    public void release(Activity activity) {
        if (handler == null) {
            return;
        }
        handler.release(activity);
        // Clearing the handler makes later dispatch and onActivityResult calls no-ops until the
        // next authorize or share.
        handler = null;
    }

    ShareHandler getHandler() {
        return handler;
    }

    /**
     * Drops the singleton, so the next getInstance creates a new manager with no handler.
     */
    public static void reset() {
        instance = null;
    }
}
