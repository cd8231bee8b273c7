/*
 * A RecDetailItemBean that adds a title string.
 */
package com.teltaza.ebk.provider.api.bean.comic.recdetail;

public class RecDeTitleBean extends RecDetailItemBean {
    public String title;
}
