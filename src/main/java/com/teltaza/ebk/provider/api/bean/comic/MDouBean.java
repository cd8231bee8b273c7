/*
 * Holds balances; getTotalM adds M and mcoupons, e.g. 30 + 5 = 35, leaving mstars out.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

public class MDouBean extends BaseBean  implements Serializable {
    public int M = 0; //魔豆
    public int mcoupons = 0; //魔币优惠券数量
    public int mstars; //魔星数量

    public int getTotalM(){
        return M+mcoupons;
    }
}
