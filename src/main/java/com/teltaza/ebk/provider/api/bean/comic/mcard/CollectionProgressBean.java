/*
 * Holds a collection's progress as a count reached out of a total.
 */
package com.teltaza.ebk.provider.api.bean.comic.mcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CollectionProgressBean extends BaseBean {
    public int count;
    public int total;
}
