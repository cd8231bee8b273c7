/*
 * One row of the card collection list, holding a book's card counts and a server version used to
 * detect new cards.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.teltaza.base.user.UserManager;
import com.ralrodex.utils.Environment;

/**
 * 藏卡列表条目
 */

public class CardBookListBean extends BaseBean {
    public String bookId;
    public String name;
    public String cover;
    public int    count;
    public int    total;
    public int    version;//  版本号，如果和本地保存的版本号不一致，则表示有新卡

    /**
     * 是否有新卡
     */
    public boolean hasNewCard() {
        // Reads the locally saved version under the key userId followed by bookId, defaulting to
        // 0. For example, user "u1" and book "b2" give key "u1b2". Any mismatch with the server
        // version, higher or lower, counts as new cards.
        String userId = UserManager.getInstance().getUserId();
        int tempVersion = Environment.getInt(userId + bookId, 0);
        return tempVersion != version;
    }
}
