/*
 * Pairs a tag id string with a tag name string.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class TagBean extends BaseBean {

    public String tagId;
    public String tagName;

}
