package com.ralrodex.share;

/**
 * 分享结果回调
 */
public interface ShareCallback {

    /**
     * 分享成功
     *
     * @param type 分享类型
     */
    void onShareSuccess(int type);

    /**
     * 分享失败
     *
     * @param type 分享类型
     */
    void onShareFail(int type);

    /**
     * 分享取消
     *
     * @param type 分享类型
     */
    void onShareCancel(int type);
}
