/*
 * A list of strings plus a nextCursor string for paging.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

public class SearchHotBean extends BaseBean {
    public String nextCursor;
    public List<String> list;
}
