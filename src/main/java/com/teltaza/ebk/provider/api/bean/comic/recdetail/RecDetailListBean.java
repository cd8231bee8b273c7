/*
 * A titled list of RecDetailItemBean entries that reports emptiness through Emptiable.
 */
package com.teltaza.ebk.provider.api.bean.comic.recdetail;

import com.teltaza.base.data.base.Emptiable;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

public class RecDetailListBean extends BaseBean implements Emptiable {
    public String title = "";
    public ArrayList<RecDetailItemBean> details;

    /**
     * Emptiness is decided only by details, via CollectionUtils.isEmpty; the title is ignored.
     */
    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(details);
    }
}
