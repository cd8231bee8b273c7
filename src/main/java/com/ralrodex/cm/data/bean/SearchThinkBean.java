/*
 * Suggested search words; isEmpty treats a null list the same as an empty one.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.util.List;

public class SearchThinkBean extends BaseBean {
    public List<String> list;

    public boolean isEmpty() {
        return list == null || list.size() == 0;
    }
}
