package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 评论结果
 *
 */
public class BookCommentListBean extends BaseListBean<BookCommentItemBean> {


}
