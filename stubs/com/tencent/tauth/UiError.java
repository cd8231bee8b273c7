package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's UiError (not served by any registry): why a QQ sign-in or share
 * failed. The stand-in's requests only ever end cancelled, so none is made by it.
 */
public class UiError {
}
