/*
 * String constants naming the fields of a book preview, from text and subtitle through tags,
 * cover, url and image to name, resume and book id.
 */
package com.teltaza.ebk.provider.api.keys;

public interface BookPreviewKeys {

    interface BookPreviewFieldKeys {

        String KEY_TEXT = "text";
        String KEY_SUB_TITLE = "subTitle";
        String KEY_TAGS = "tags";
        String KEY_COVER = "cover";
        String KEY_URL = "url";
        String KEY_IMG = "img";
        String KEY_NAME = "name";
        String KEY_RESUME = "resume";
        String KEY_BOOK_ID = "bookId";
    }
}
