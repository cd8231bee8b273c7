/*
 * Field keys for good-friend lists and registration lists.
 */
package com.teltaza.ebk.provider.api.keys;

public interface FriendKeys {
    interface FriendFieldKeys {
        String KEY_GOOD_FRIENDS = "goodFriends";
        String KEY_REG_LIST = "regList";
    }
}
