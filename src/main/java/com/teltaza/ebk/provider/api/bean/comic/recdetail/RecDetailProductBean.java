/*
 * Subclass that adds only a constructor copying another item's type and content.
 */
package com.teltaza.ebk.provider.api.bean.comic.recdetail;

public class RecDetailProductBean extends RecDetailItemBean {

    public RecDetailProductBean(RecDetailItemBean bean) {
        super(bean);
    }

}
