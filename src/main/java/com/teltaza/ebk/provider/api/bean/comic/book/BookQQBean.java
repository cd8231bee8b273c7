/*
 * Holds a book's QQ group and reports emptiness for Emptiable callers.
 */
package com.teltaza.ebk.provider.api.bean.comic.book;

import com.teltaza.base.data.base.Emptiable;
import com.teltaza.base.utils.StringUtils;

public class BookQQBean implements Emptiable {
    /*
     Q群id
     */
    public String qqId;
    /** Q群号 **/
    public String qqNum;

    @Override
    public boolean isEmpty() {
        // Only qqId decides emptiness, so a set qqNum with an empty qqId still counts as empty.
        return StringUtils.isEmpty(qqId);
    }
}
