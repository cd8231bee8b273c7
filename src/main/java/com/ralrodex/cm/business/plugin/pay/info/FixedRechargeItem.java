/*
 * Pay item whose price and amount are fixed when it is built, not derived; it carries a payload
 * and a public flag, has an empty title and a fixed subtitle.
 */
package com.ralrodex.cm.business.plugin.pay.info;

/**
 * <p>固定价格的充值项。</p>
 */
public class FixedRechargeItem extends PayItem {
    public boolean flag = false;

    private String name = "";
    private double price = 0.0;
    private int amount = 0;
    public String payload = "";

    /**
     * Price and amount are stored separately, so getPriceCents() (price times 100) need not equal
     * getAmount(); e.g. price 6.0 with amount 600 agree, but nothing enforces it.
     */
    public FixedRechargeItem(String name, double price, int amount, String payload) {
        this.name = name;
        this.price = price;
        this.amount = amount;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "无（个人中心充值）";
    }
}
