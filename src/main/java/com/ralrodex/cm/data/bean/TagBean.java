/*
 * Plain holder for one tag's id and display name.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class TagBean extends BaseBean {
    public String tagId;
    public String tagName;
}
