/*
 * One bill entry classified by type: 101 and 102 count as consumption, 1 as gift and 2 as charge,
 * and both 1 and 2 count as income. Any other type matches none of the checks.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class MDouBillDetailBean extends BaseBean implements MultiItem {
    public String time;//时间
    public String title;// 消费项目
    public int giveType;// 赠品具体类型
    public String icon;//icon
    public String money;//魔豆数量
    public String resume;//赠送解释
    public int type;//项目类别
    public int payType;//支付方式

    public boolean isConsume(){
        return type == 101 || type == 102;
    }

    public boolean isInCome(){
        return type == 2 || type == 1;
    }

    public boolean isGive(){
        return type == 1;
    }

    public boolean isCharge(){
        return type == 2;
    }

    /**
     * Returns 15, differing from MDouMonthBean's 16, so a list holding both kinds can tell them
     * apart.
     */
    @Override
    public int getMultiItemType() {
        return 15;
    }
}
