/*
 * Shares web pages and images to Qzone through the Tencent SDK. It follows the same pattern as the
 * QQ handler: each request sets shareState, shareCallback and imagePath, then calls the SDK with
 * the single shared listener. Web pages go through shareToQzone with a one-item image list. Images
 * go through publishToQzone. The listener reacts only to the web and image states, and it deletes
 * imagePath before reporting. Results reach the listener only when the host forwards
 * onActivityResult.
 */
package com.ralrodex.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.ArrayList;

/**
 * Qzone分享
 */
class QzoneShareHandler implements ShareHandler {
    private Tencent tencent;
    private Activity activity;
    private final String logTag = getClass().getSimpleName();

    /**
     * Qzone allows longer text than the QQ handler, so these limits are 200 and 600 characters.
     */
    private static final int TITLE_MAX_LENGTH = 200;
    private static final int SUMMARY_MAX_LENGTH = 600;

    private static final int STATE_SHARE_WEB = 1;   //分享网页
    private static final int STATE_SHARE_IMAGE = 2; //分享图片
    private static final int STATE_PUBLISH = 3;

    /**
     * shareWebPage and shareImage overwrite this before each SDK call.
     */
    private int shareState = STATE_SHARE_WEB;
    private ShareCallback shareCallback;
    private String imagePath;

    public QzoneShareHandler(Activity activity) {
        this.activity = activity;
        tencent = Tencent.createInstance(AppConfig.Share.getQqAppId(), activity);
    }

    private IUiListener listener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            if (o == null) {
                return;
            }
            // Any state other than web or image share falls through the switch, so no callback
            // fires.
            switch (shareState) {
                case STATE_SHARE_WEB:
                case STATE_SHARE_IMAGE:
                    ShareBitmapUtils.deleteFile(imagePath);
                    shareCallback.onShareSuccess(ShareManager.TYPE_QZONE);
                    break;
            }
        }

        @Override
        public void onError(UiError uiError) {
            switch (shareState) {
                case STATE_SHARE_WEB:
                case STATE_SHARE_IMAGE:
                    ShareBitmapUtils.deleteFile(imagePath);
                    if (shareCallback != null) {
                        shareCallback.onShareFail(ShareManager.TYPE_QZONE);
                    }
                    break;
            }
        }

        @Override
        public void onCancel() {
            switch (shareState) {
                case STATE_SHARE_WEB:
                case STATE_SHARE_IMAGE:
                    ShareBitmapUtils.deleteFile(imagePath);
                    if (shareCallback != null) {
                        shareCallback.onShareCancel(ShareManager.TYPE_QZONE);
                    }
                    break;
            }
        }
    };


    /**
     * Qzone offers no login here, and the callback is never invoked.
     */
    @Override
    public void authorize(AuthCallback authCallback) {
        // do nothing
    }

    @Override
    public void shareWebPage(ShareWebPage webPage, ShareCallback shareCallback) {
        if (webPage == null) {
            shareCallback.onShareFail(ShareManager.TYPE_QZONE);
            return;
        }
        this.shareCallback = shareCallback;
        this.shareState = STATE_SHARE_WEB;
        imagePath = webPage.getImageUrl();
        if (StringUtils.isEmpty(imagePath)) {
            imagePath = ShareBitmapUtils.saveBitmapForShare(webPage.getIconBitmap());
        }

        // Qzone takes a list of image URLs. It holds exactly one entry, the page image URL or the
        // saved icon path.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(imagePath);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", StringUtils.truncate(webPage.getTitle(), TITLE_MAX_LENGTH));
        params.putString("summary", StringUtils.truncate(webPage.getDescription(), SUMMARY_MAX_LENGTH));
        params.putString("targetUrl", webPage.getUrl());
        params.putStringArrayList("imageUrl", imageUrlList);
        LogUtils.debug(logTag, "params = " + params.toString());
        shareToQzone(params);
    }

    @Override
    public void shareImage(ShareImage image, ShareCallback shareCallback) {
        if (image == null) {
            shareCallback.onShareFail(ShareManager.TYPE_QZONE);
            return;
        }

        this.shareCallback = shareCallback;
        shareState = STATE_SHARE_IMAGE;
        // Writes the bitmap to the shared share.png file. The path, or "" on failure, becomes the
        // single entry of the publish list.
        imagePath = ShareBitmapUtils.saveBitmapForShare(image.getBitmap());

        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imagePath);

        Bundle params = new Bundle();
        // This request type is sent through publishToQzone rather than shareToQzone.
        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", imgList);
        LogUtils.debug(logTag, "params = " + params.toString());
        publishToQzone(params);
    }

    private void shareToQzone(Bundle params) {
        if (params == null) {
            return;
        }
        tencent.shareToQzone(activity, params, listener);
    }

    private void publishToQzone(Bundle params) {
        if (params == null) {
            return;
        }
        tencent.publishToQzone(activity, params, listener);
    }

    @Override
    public void dispatch(Object object) {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public void release(Activity activity) {
        // do nothing
    }

}
