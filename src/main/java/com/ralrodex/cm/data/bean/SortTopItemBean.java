/*
 * A header item that pairs an int image resource id with a title; the constructor takes the id
 * first.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class SortTopItemBean extends BaseBean {
    public String title;
    public int imgResId;

    public SortTopItemBean(int imgResId, String title) {
        this.imgResId = imgResId;
        this.title = title;
    }
}
