/*
 * One sticker with its key, name and image, plus the id and name of the book it comes from. All
 * five are read-only strings, and any that is never filled stays null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 贴图：关键字、名字、图片，以及来自哪本书
 */
public class StickerBean extends BaseBean {
    private String stickerKey;
    private String name;
    private String img;
    private String bookId;
    private String bookName;

    public String getStickerKey() {
        return stickerKey;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
