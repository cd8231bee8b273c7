/*
 * A book offered for sale, with cover list, chapter count, price as a string and finish flag. Name
 * and cover start empty rather than null.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;

public class SalesBookBean extends BaseBean implements Serializable {
    public String bookId;
    public String bookName = "";
    public String bookCover = "";
    public String custom;
    public String resume;
    public int chapterCount;
    public String price;
    public BookCoverListBean coverList;
    public boolean isFinish;
}
