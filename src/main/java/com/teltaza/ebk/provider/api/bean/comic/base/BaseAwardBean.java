/*
 * Describes one award, which may carry beans, coupons, hammers, a month card, a red packet or
 * cards. getAwardType works out which kind applies, and getStAwardStr turns that kind into a
 * display label, adding the amount for the counted kinds.
 */
package com.teltaza.ebk.provider.api.bean.comic.base;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardBean;

import java.util.ArrayList;

public class BaseAwardBean {
    public int mbeans;
    public int mcoupons;
    public int hammers;
    public int monthCard;
    public String redPacket;
    public CardBean card;
    public ArrayList<CardBean> cardList;

    //获取礼物类型
    public int getAwardType() {
        // The checks run in a fixed order, so the first matching field wins. For example, mbeans 3
        // with mcoupons 5 gives type 0, and a non-null card gives 5 even if redPacket is set.
        if (mbeans > 0) {
            return 0;//m豆
        } else if (mcoupons > 0) {
            return 1;//m券
        } else if (hammers > 0) {
            return 2;//锤子
        } else if (monthCard > 0) {
            return 3;//会员
        } else if(card != null){
            return 5;//M卡
        } else if (!StringUtils.isEmpty(redPacket)) {
            return 4;//红包
        }
        // Returned when no field matches, and getStAwardStr then gives an empty string.
        return -1;
    }

    public String getStAwardStr() {
        switch (getAwardType()) {
            case 0:
                return mbeans + "m豆";
            case 1:
                return mcoupons + "m券";
            case 2:
                return hammers + "个锤子";
            case 3:
                return "会员";
            case 4:
                return "红包";
            case 5:
                return  "M卡";
            default:
                return "";
        }
    }

}
