/*
 * A string list whose isEmpty treats a null list and a zero-length list alike.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

public class SearchThinkBean extends BaseBean {
    public List<String> list;

    public boolean isEmpty() {
        return list == null || list.size() == 0;
    }
}
