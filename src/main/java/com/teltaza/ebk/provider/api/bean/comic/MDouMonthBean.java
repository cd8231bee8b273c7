/*
 * Wraps a month string as a list item of MultiItem type 16, set once by the constructor.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class MDouMonthBean extends BaseBean implements MultiItem {
    public String month;
    public MDouMonthBean(String month) {
        this.month = month;
    }
    @Override
    public int getMultiItemType() {
        return 16;
    }
}
