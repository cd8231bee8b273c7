/*
 * Bill entry shown by a multi-type adapter as view type 23; the type code marks a charge (10000),
 * a give (any other nonzero) or neither (0).
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 打赏漫豆详单实体类
 */
public class RewardMDouBillBean extends BaseBean implements MultiItem {

    public String title;
    public String time;
    public long mbeans; //缺失就为0，拒绝存储
    public String resume;
    public int type; // 10000 为充值

    public ParamMap extra;


    public boolean isCharge() {
        return type == 10000;
    }

    public boolean isGive() {
        return type != 10000 && type != 0;
    }

    public double getPayType() {
        if(10000 ==  type){
            if (extra == null) {
                return -1;
            }
            // The value is cast to Double and unboxed, so extra must hold payMethod; only 1 to 7
            // is returned, e.g. 3.0 gives 3.0 and 8.0 gives -1.
            double payments = (Double) extra.get("payMethod");
            if (payments >= 1 && payments <= 7) {
                return payments;
            }
        }
        return -1;
    }

    @Override
    public int getMultiItemType() {
        return 23;
    }
}
