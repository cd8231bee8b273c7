/*
 * Subclass with a copying constructor and a no-argument one for building an item from scratch.
 */
package com.teltaza.ebk.provider.api.bean.comic.recdetail;

public class RecDetailTextBean extends RecDetailItemBean {

    public RecDetailTextBean(RecDetailItemBean bean) {
        super(bean);
    }

    public RecDetailTextBean() {
        super();
    }

}
