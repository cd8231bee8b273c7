/*
 * Holds the single field key for a new-item count.
 */
package com.teltaza.ebk.provider.api.keys;

public interface NewCountKeys {
    interface NewCountFieldKeys {
        String KEY_NEW_COUNT = "newCount";
    }
}
