package com.ralrodex.share;

import com.ralrodex.share.model.AuthResult;

/**
 * 授权结果回调
 */
public interface AuthCallback {

    /**
     * 授权成功
     *
     * @param authResult 授权信息
     */
    void onAuthSuccess(@io.reactivex.annotations.NonNull AuthResult authResult);

    /**
     * 授权失败
     */
    void onAuthFail();

    /**
     * 取消授权
     */
    void onAuthCancel();
}
