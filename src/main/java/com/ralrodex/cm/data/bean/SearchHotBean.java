/*
 * Hot search words as strings, with a nextCursor for paging.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

import java.util.List;

public class SearchHotBean extends BaseBean {
    public List<String> list;
    public String nextCursor;
}
