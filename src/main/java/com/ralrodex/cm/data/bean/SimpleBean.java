/*
 * A text item with a selection flag that is false unless set.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class SimpleBean extends BaseBean {
    public boolean isSelected;
    public String content;
}
