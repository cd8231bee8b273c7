package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WeiboMultiMessage (not served by any registry): a Weibo post made
 * of a text and an image.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
