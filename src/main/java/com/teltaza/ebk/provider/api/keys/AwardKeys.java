/*
 * Holds the single field key "award" for award data.
 */
package com.teltaza.ebk.provider.api.keys;

public interface AwardKeys {
    interface AwardFieldKeys {
        String KEY_AWARD = "award";
    }
}
