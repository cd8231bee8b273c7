/*
 * Recommendation template row that reports view type 12 to the multi-item adapter.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

import java.util.ArrayList;

public class RecoTemplateBean extends RecoBaseBean {

    public int getMultiItemType() {
        return 12;
    }

    /**
     * Replaces list with needCount blank BookBean entries; zero or a negative count leaves an
     * empty list.
     */
    public void remedyFakeData(int needCount) {
        list = new ArrayList<>();
        for (int i = 0; i < needCount; i++) {
            list.add(new BookBean());
        }
    }
}
