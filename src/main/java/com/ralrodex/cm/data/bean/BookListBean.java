package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * 书籍列表
 */

public class BookListBean extends BaseListBean<BookItemBean> {
}
