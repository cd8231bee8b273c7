/*
 * One bill entry shown in a list. Type 10000 marks a charge, and any other non-zero type marks a
 * gift.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.ActionResultBean;
import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.fk3.ui.adapter.ListItem;

public class RewardMDouBillBean extends BaseBean implements ListItem {
    public int type;
    public int mbeans;
    public String resume;
    public String time;
    public String title;
    public ActionResultBean extra;

    public boolean isCharge() {
        return type == 10000;
    }

    public boolean isGive() {
        // Type 0 is neither a charge nor a gift.
        return !isCharge() && type != 0;
    }


    public double getPayType() {
        double payType = -1;
        if (10000 != type) {
            return payType;
        }
        if (null == extra) {
            return payType;
        }

        // Casts the stored value to Double and unboxes it, so a null value throws here.
        payType = (Double) extra.get("payMethod");
        // Only values from 1 to 7 pass; for example 8.0 or 0.0 returns -1.
        if (payType >= 1 && payType <= 7) {
            return payType;
        }
        return -1;
    }

    @Override
    public int getMultiItemType() {
        return 23;
    }
}
