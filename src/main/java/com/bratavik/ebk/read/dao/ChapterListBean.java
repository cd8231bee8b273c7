package com.bratavik.ebk.read.dao;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

/**
 * A group of a novel's chapter catalogue as the server gives it (up to 50 chapters).
 */
public class ChapterListBean extends BaseListBean<ChapterBean> {
    /** 目录所属书籍的阅读记录, set after loading */
    public transient BookRecordBean mOwnBook;
    /** 分组序号: 第 0 组为 1-50 章 */
    public transient int mGroupIndex;

    public List<ChapterBean> getList() {
        return gList();
    }
}
