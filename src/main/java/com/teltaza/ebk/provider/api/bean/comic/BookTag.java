/*
 * A tag with an id and a name, both starting as empty strings.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 标签
 *
 */
public class BookTag extends BaseBean {

    public String tagId = "";
    public String tagName = "";
}
