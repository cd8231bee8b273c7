package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's TextObject (not served by any registry): the text of a Weibo post.
 */
public class TextObject {

    public String text;
}
