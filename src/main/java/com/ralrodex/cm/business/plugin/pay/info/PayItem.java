/*
 * Base for payable items: subclasses supply amount, price, title and subtitle, while selection
 * state, a remark and a balance live here for callers to set.
 */
package com.ralrodex.cm.business.plugin.pay.info;

public abstract class PayItem {
    private boolean selected = false;

    public String remark;
    private int balance;

    public int getPriceCents() {
        // The cast truncates toward zero: 0.29 * 100 evaluates to 28.999999999999996 in double
        // arithmetic, which gives 28.
        return (int) (getPrice() * 100);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public abstract int getAmount();

    public abstract double getPrice();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public String getHint() {
        return "";
    }
}
