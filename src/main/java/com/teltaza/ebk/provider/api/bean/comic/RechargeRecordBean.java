/*
 * One recharge record that a multi-type adapter can show; getMultiItemType returns the fixed view
 * type 18.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.ralrodex.fk3.adapter.MultiItem;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 漫读币充值记录实体类
 */
public class RechargeRecordBean extends BaseBean implements MultiItem {
    /**
     * 1为充值记录，2为漫豆+包月
     */
    public static final String MDOU_RECHARGE = "1";
    public static final String MDOU_MONTH = "2";

    public int payType;

    /**
     * Defaults to "" so the field is non-null until assigned.
     */
    public String type = "";  // 是否显示包月标志
    public String content;
    public String payTime;
    public String payFee;

    @Override
    public int getMultiItemType() {
        return 18;
    }
}
