package com.bratavik.ebk.read.dao;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * A list of novels, such as the books recommended at the end of a book.
 */
public class BookRecordListBean extends BaseListBean<BookRecordBean> {
}
