/*
 * Pay item that charges the gap between a chapter purchase's total price and the MDou balance held
 * in the same ChapterBuyInfo, with title and subtitle taken from the constructor.
 */
package com.ralrodex.cm.business.plugin.pay.info;

import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;

public class BalanceRechargeItem extends PayItem {
    private ChapterBuyInfo account;
    private String label;
    private String desc;

    /**
     * desc comes before label here: desc becomes the title and label the subtitle.
     */
    public BalanceRechargeItem(ChapterBuyInfo account, String desc, String label) {
        this.account = account;
        this.label = label;
        this.desc = desc;
    }

    public ChapterBuyInfo getAccount() {
        return account;
    }

    @Override
    public int getAmount() {
        // When the balance equals or exceeds the total, the result is zero or negative, since
        // nothing bounds it here.
        return account.getTotalPrice() - account.getMDouInfo().getTotalM();
    }

    @Override
    public double getPrice() {
        return getAmount() / 100.0;
    }

    @Override
    public String getTitle() {
        return desc;
    }

    @Override
    public String getSubtitle() {
        return label;
    }
}
