/*
 * One recharge or gift record shown in a multi-type list.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;
import com.ralrodex.fk3.ui.adapter.ListItem;

/**
 * <p>
 * describe: 接收充值和赠送
 */
public class RechargeRecordBean extends BaseBean implements ListItem {
    public String content;
    public String payTime;
    public String payFee;
    public int payType;

    /**
     * Starts as an empty string rather than null; the constants below are strings to match this
     * field.
     */
    public String type = "";

    public static final String MDOU_RECHARGE = "1";

    public static final String MDOU_MONTH = "2";

    @Override
    public int getMultiItemType() {
        // Every record maps to item kind 18, whatever its type or payType.
        return 18;
    }
}
