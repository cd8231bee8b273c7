/*
 * Subclass that adds only a constructor copying another item's type and content.
 */
package com.teltaza.ebk.provider.api.bean.comic.recdetail;

public class RecDetailVideoBean extends RecDetailItemBean {

    public RecDetailVideoBean(RecDetailItemBean bean) {
        super(bean);
    }

}
