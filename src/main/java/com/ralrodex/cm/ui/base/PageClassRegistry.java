/*
 * A static lookup from integer view-type codes to item holder classes, filled once by a static
 * initializer when the class loads.
 */
package com.ralrodex.cm.ui.base;

import android.util.SparseArray;

import com.ralrodex.cm.ui.bookrack.BookrackItemStyleHolder;
import com.ralrodex.cm.ui.mdou.MDouBillDetailItem;
import com.ralrodex.cm.ui.mdou.MDouMonthItem;
import com.ralrodex.cm.ui.pay.RechargeRecordHolder;
import com.ralrodex.cm.ui.pay.wallet.RewardMDouBillHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.ralrodex.fk3.adapter.MultiItem;
import com.ralrodex.fk3.adapter.ViewTypes;

public class PageClassRegistry implements ViewTypes {
    /**
     * Keys are the raw view-type numbers, and only the five shown here are registered.
     */
    private static final SparseArray<Class<? extends BaseItemHolder<? extends MultiItem>>> classMap = new SparseArray<>();
    static {
        classMap.put(23, RewardMDouBillHolder.class);
        classMap.put(15, MDouBillDetailItem.class);
        classMap.put(16, MDouMonthItem.class);
        classMap.put(18, RechargeRecordHolder.class);
        classMap.put(33, BookrackItemStyleHolder.class);
    }

    /**
     * SparseArray.get returns null for any unregistered view type, so callers must handle a null
     * class.
     */
    public static Class<?> getPageClass(int viewType) {
        return classMap.get(viewType);
    }
}
