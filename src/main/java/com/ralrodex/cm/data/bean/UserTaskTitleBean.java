/*
 * Title row holding one text string, reported to the multi-item adapter as view type 23.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class UserTaskTitleBean extends BaseBean implements MultiItem {

    public String title;

    public UserTaskTitleBean(String title) {
        this.title = title;
    }

    @Override
    public int getMultiItemType() {
        return 23;
    }
}
