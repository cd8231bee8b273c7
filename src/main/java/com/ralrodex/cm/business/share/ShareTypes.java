/*
 * Five int constants, 0 through 4, naming share item types.
 */
package com.ralrodex.cm.business.share;

/**
 * <p>分享Item的类型。</p>
 */
public interface ShareTypes {
    int SHARE_ITEM_0 = 0;

    int SHARE_ITEM_1 = 1;

    int SHARE_ITEM_2 = 2;

    int SHARE_ITEM_3 = 3;

    int SHARE_ITEM_4 = 4;
}
