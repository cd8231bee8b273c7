package com.ralrodex.share;

import android.app.Activity;
import android.content.Intent;

import com.ralrodex.share.model.ShareImage;
import com.ralrodex.share.model.ShareWebPage;

/**
 * 分享接口
 */
public interface ShareHandler {

    /**
     * 授权，获取授权信息
     *
     * @param callback 含有授权信息的回调对象
     */
    void authorize(AuthCallback callback);

    /**
     * 分享图片
     *
     * @param image    需要分享的图片
     * @param callback 回调
     */
    void shareImage(ShareImage image, ShareCallback callback);

    /**
     * 分享网页
     *
     * @param webPage  要分享的网页内容
     * @param callback 回调
     */
    void shareWebPage(ShareWebPage webPage, ShareCallback callback);

    /**
     * 分发数据
     *
     * @param object 需要分发的对象
     */
    void dispatch(Object object);

    /**
     * 处理Activity返回结果
     *
     * @param requestCode 请求编码
     * @param resultCode 结果编码
     * @param data 数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 释放资源
     *
     * @param activity 当前Activity
     */
    void release(Activity activity);
}
