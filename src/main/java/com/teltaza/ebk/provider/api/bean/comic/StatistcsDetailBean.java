/*
 * Per-book counters. getId returns bookId, so code that uses Identifiable treats two entries as
 * the same item by book id.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.base.data.base.Identifiable;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class StatistcsDetailBean extends BaseBean implements Identifiable {
    public String bookId;
    public int subscribe;
    public String comment;
    public int read;

    @Override
    public String getId() {
        return bookId;
    }
}
