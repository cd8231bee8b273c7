/*
 * Holds an int identifier and a title. Declaring this constructor removes the implicit no-arg one,
 * so both values must be given.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SortTopItemBean extends BaseBean {
    public int imgResId;
    public String title;

    public SortTopItemBean(int imgResId, String title) {
        this.imgResId = imgResId;
        this.title = title;
    }
}
