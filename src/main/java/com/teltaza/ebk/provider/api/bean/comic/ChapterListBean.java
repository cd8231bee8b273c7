package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.book.BookInfoBean;

/**
 * 漫画话结果实体
 *
 */
public class ChapterListBean extends BaseListBean<ChapterItemBean> {
    /**
     * 章节列表显示时的漫画对象
     */
    public BookInfoBean bookInfo;
}
