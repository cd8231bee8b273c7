package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * 书评集合
 */
public class BookCommentListBean extends BaseListBean<BookCommentItemBean> {
}
