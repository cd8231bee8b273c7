package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

/**
 * 图片规格
 *
 */
public class BookCoverListBean extends BaseBean implements Serializable {
    public String bookCover = "";
    public String bookCoverBig = "";
    public String cover = "";
    public String listCover = "";
    /**
     * The only cover field with no "" default, so it may be null.
     */
    public String bookCoverVertical;

    /**
     * The picture a share shows: the wide cover, or the book cover when there is none.
     */
    public String getShareCover() {
        return cover == null || cover.isEmpty() ? bookCover : cover;
    }
}
