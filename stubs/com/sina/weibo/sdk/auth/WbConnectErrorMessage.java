package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's WbConnectErrorMessage (not served by any registry): why a Weibo
 * sign-in failed. The stand-in's sign-in only ever ends cancelled, so none is made by it.
 */
public class WbConnectErrorMessage {
}
