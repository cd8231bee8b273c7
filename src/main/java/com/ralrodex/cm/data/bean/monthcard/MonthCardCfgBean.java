/*
 * Month card offer configuration; state 1 alone marks the offer open for purchase through
 * isOpenBuy.
 */
package com.ralrodex.cm.data.bean.monthcard;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 月卡配置
 */
public class MonthCardCfgBean extends BaseBean {

    public String id;
    /**
     * bgImg starts empty, unlike the other strings, which start null.
     */
    public String bgImg = "";
    public String img;
    public String price;
    public String originalPrice;
    public int expires;
    public int mcoupons;
    public int mbeans;
    public int hammers;
    public int state;

    public boolean isOpenBuy() {
        return state == 1;
    }
}
