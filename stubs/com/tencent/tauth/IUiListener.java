package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (not served by any registry): told how a QQ sign-in
 * or share ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
