/*
 * An update push that can be tested for emptiness through Emptiable. bookList starts as an empty
 * list.
 */
package com.teltaza.ebk.provider.api.bean.comic.book;

import com.teltaza.base.data.base.Emptiable;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

/**
 * 书籍更新推送：time（秒）时更新了的书
 */
public class PushBookMsg extends BaseBean implements Emptiable {
    public long time;
    public ArrayList<PushBookItem> bookList = new ArrayList<>();

    @Override
    public boolean isEmpty() {
        // Only the list decides, so a push that has a time but lists no book still counts as
        // empty.
        return CollectionUtils.isEmpty(bookList);
    }
}
