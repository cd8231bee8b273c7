/*
 * Serializable album info for the reward page; bookName and bookCover default to "" while other
 * strings start null, and price is kept as text.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

/**
 * 打赏页面专辑信息实体类
 */
public class SalesBookBean extends BaseBean implements Serializable {
    public String bookId;
    public String bookName = "";
    public String bookCover = "";
    public String price; //单位是漫豆
    public String resume;
    public boolean isFinish;
    public int chapterCount;
    public BookCoverListBean coverList;
    public String custom;
}
