/*
 * Activity that performs a Weibo share for the WeiBoPlatform currently held by ShareManager. On
 * its first onStart it reads the platform's content and callback, builds a WeiboMultiMessage and
 * sends it with WbShareHandler. The Weibo app returns through onNewIntent, and doResultIntent
 * calls one of the three WbShareCallback methods. Each of those closes the activity and reports
 * TYPE_WEIBO. The shareStarted flag keeps later onStart calls from sending again.
 */
package com.ralrodex.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.StringUtils;

import java.io.File;

/**
 * 微博分享的回调Activity
 */
public class WeiBoShareActivity extends AppCompatActivity implements WbShareCallback {
    private ShareCallback callback;
    private WbShareHandler shareHandler;
    private boolean shareStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // A recreated activity counts as already started, so onStart only restores the callback
        // instead of resending.
        shareStarted = savedInstanceState != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share result comes back as a new intent, and doResultIntent maps it to one of the
        // WbShareCallback methods below.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        // The activity is closed first, and then the caller is told the outcome.
        onBackPressed();
        if (callback != null) {
            callback.onShareSuccess(getShareType());
        }
    }

    @Override
    public void onWbShareCancel() {
        onBackPressed();
        if (callback != null) {
            callback.onShareCancel(getShareType());
        }
    }

    @Override
    public void onWbShareFail() {
        onBackPressed();
        if (callback != null) {
            callback.onShareFail(getShareType());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If the manager's handler was released or replaced by another platform, there is nothing
        // to share, so the activity closes.
        if (!(ShareManager.getInstance().getHandler() instanceof WeiBoPlatform)) {
            onBackPressed();
            return;
        }

        WeiBoPlatform platform = (WeiBoPlatform) ShareManager.getInstance().getHandler();
        // A repeat onStart, such as after returning from the Weibo app, only restores the callback
        // needed by the result methods.
        if (shareStarted) {
            callback = platform.callback;
            return;
        }
        shareStarted = true;
        if (platform.content instanceof ShareWebPage) {
            shareWebPage((ShareWebPage) platform.content, platform.callback);
        } else {
            shareImage((ShareImage) platform.content, platform.callback);
        }
    }

    public void shareImage(ShareImage image, ShareCallback callback) {
        this.callback = callback;
        // A missing image or bitmap, or a recycled bitmap in the check below, is reported as a
        // failure and also closes the activity.
        if (image == null || image.getBitmap() == null) {
            onWbShareFail();
            return;
        }

        Bitmap bitmap = image.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            onWbShareFail();
            return;
        }

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);

        WeiboMultiMessage message = new WeiboMultiMessage();
        message.imageObject = imageObject;

        // Text is attached only when the image has a non-empty title.
        if (!StringUtils.isEmpty(image.title)) {
            TextObject textObject = new TextObject();
            textObject.text = image.title;
            message.textObject = textObject;
        }
        shareHandler.shareMessage(message, false);
    }

    /**
     * 分享网页
     */
    public void shareWebPage(final ShareWebPage webPage, ShareCallback callback) {
        this.callback = callback;
        if (webPage == null) {
            onWbShareFail();
            return;
        }
        // Downloads the page image and decodes it on the computation scheduler. Any error in the
        // download or the decode is replaced by the page's icon bitmap before the result reaches
        // the main thread.
        ShareBitmapUtils.downloadFile(webPage.getImageUrl())
                .map(new io.reactivex.functions.Function<File, Bitmap>() {
                    @Override
                    public Bitmap apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                        return ShareBitmapUtils.decodeBitmap(file);
                    }
                })
                .subscribeOn(RxSchedulers.computation())
                .onErrorReturnItem(webPage.getIconBitmap())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<Bitmap>() {
                    @Override
                    public void onLoadSuccess(@io.reactivex.annotations.NonNull Bitmap bitmap) {
                        TextObject textObject = new TextObject();
                        // Description, title and URL are joined with no separator into one text
                        // body.
                        textObject.text = webPage.getDescription() +
                                webPage.getTitle() + webPage.getUrl();
                        ImageObject imageObject = new ImageObject();
                        imageObject.setImageObject(bitmap);
                        WeiboMultiMessage message = new WeiboMultiMessage();
                        message.textObject = textObject;
                        message.imageObject = imageObject;
                        shareHandler.shareMessage(message, false);
                    }

                    @Override
                    public void onLoadFailed(@io.reactivex.annotations.NonNull LoadException e) {
                        e.intercept();
                        // A load failure closes the activity and reports onShareFail.
                        onWbShareFail();
                    }
                });
    }

    public int getShareType() {
        return ShareManager.TYPE_WEIBO;
    }
}
