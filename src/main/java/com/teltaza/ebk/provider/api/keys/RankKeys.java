/*
 * Field keys for the current rank and a user id.
 */
package com.teltaza.ebk.provider.api.keys;

public interface RankKeys {

    interface RankFieldKeys {
        String KEY_CURR_RANK = "currRank";
        String KEY_USER_ID = "userId";
    }
}
