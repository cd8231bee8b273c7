/*
 * Holds a book's cover image addresses in several forms. Every field except bookCoverVertical
 * defaults to an empty string, so bookCoverVertical alone starts null.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.io.Serializable;

public class BookCoverListBean extends BaseBean implements Serializable {
    public String bookCover = "";
    public String bookCoverBig = "";
    public String cover = "";
    public String listCover = "";
    public String bookCoverVertical;
}
