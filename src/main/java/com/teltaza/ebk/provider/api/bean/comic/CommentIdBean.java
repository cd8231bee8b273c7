/*
 * Wraps only the commentId string the server sends back.
 */
package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 评论/回复提交时后台返回的实体类
 */
public class CommentIdBean {
    public String commentId;// 评论ID
}
