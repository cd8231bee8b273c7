/*
 * One book tag, with a name and an id that both default to empty strings.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 书籍标签
 */
public class BookTag extends BaseBean {

    public String tagName = "";
    public String tagId = "";
}
