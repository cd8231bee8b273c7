/*
 * Groups user-related field keys: a level key, plus item keys for entries with book name, image,
 * id, name, resume, score, version and mcoupons.
 */
package com.teltaza.ebk.provider.api.keys;

public interface UserKeys {
    interface LevelKeys {
        String KEY_LEVEL = "level";
    }

    interface ItemKeys {
        String KEY_BOOK_NAME = "bookName";
        String KEY_IMG = "img";
        String KEY_ID = "id";
        String KEY_NAME = "name";
        String KEY_RESUME = "resume";
        String KEY_SCORE = "score";
        String KEY_VERSION = "version";
        String KEY_MCOUPONS = "mcoupons";
    }
}
