/*
 * Types a BaseListBean page whose items are CommentItemBean comments.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class CommentListBean extends BaseListBean<CommentItemBean> {
}
