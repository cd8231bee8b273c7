/*
 * Pairs a text string with a selection flag.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SimpleBean extends BaseBean {
    public String content;
    public boolean isSelected;
}
