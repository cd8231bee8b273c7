package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's UiError (not served by any registry): why a QQ sign-in or share
 * failed, as QQ's answer told it.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
