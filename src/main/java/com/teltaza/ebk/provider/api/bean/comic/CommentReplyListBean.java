/*
 * Types a BaseListBean page whose items are CommentReplyItemBean replies.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class CommentReplyListBean extends BaseListBean<CommentReplyItemBean> {
}
