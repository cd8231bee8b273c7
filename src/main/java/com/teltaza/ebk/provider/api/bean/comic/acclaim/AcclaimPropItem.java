/*
 * Models one acclaim prop for sale. getPrice adds its bean and coupon costs, and coupons may be
 * used only when the bean cost is zero or less.
 */
package com.teltaza.ebk.provider.api.bean.comic.acclaim;

public class AcclaimPropItem {
    public String propId;
    public String name;
    public String img;
    public int times;
    public int mbeans;
    public int mcoupons;
    public String icon;
    /**
     * Defaults to 1, so isAward is true unless the data sets this to 0.
     */
    public int isHasAward = 1;


    public int getPrice() {
        return mcoupons + mbeans;
    }

    /** 是否支持优惠券使用 **/
    public boolean isAllowUseCoupons() {
        return mbeans <= 0 && mcoupons > 0;
    }

    public boolean isAward() {
        return isHasAward != 0;
    }
}
