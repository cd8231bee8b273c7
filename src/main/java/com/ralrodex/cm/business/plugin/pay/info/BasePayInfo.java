package com.ralrodex.cm.business.plugin.pay.info;

/**
 * A pay item that is an order for something: its money cost, the beans it gives, the book it is
 * for and the id of what is bought.
 */
public abstract class BasePayInfo extends PayItem {

    public abstract double getCost();

    public abstract int getBeans();

    public abstract String getBookName();

    public abstract String getItemId();

    @Override
    public double getPrice() {
        return getCost();
    }

    @Override
    public int getAmount() {
        return getBeans();
    }

    @Override
    public String getTitle() {
        return getBookName();
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
