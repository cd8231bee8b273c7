/*
 * String constants naming article fields: article id, book id and name, sequence number, url and
 * article key.
 */
package com.teltaza.ebk.provider.api.keys;

public interface ArticleKeys {
    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     */
    interface ArticleFieldKeys {
        String KEY_ARTICLE_ID = "articleId";
        String KEY_BOOK_ID = "bookId";
        String KEY_SEQ_NUM = "seqNum";
        String KEY_BOOK_NAME = "bookName";
        String KEY_URL = "url";
        String KEY_ARTICLE_KEY = "articleKey";
    }
}
