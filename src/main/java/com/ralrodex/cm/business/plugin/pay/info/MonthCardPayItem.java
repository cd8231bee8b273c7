package com.ralrodex.cm.business.plugin.pay.info;

/**
 * A month card to buy: its price, its id, how many days it lasts, and for the statistics the
 * place it is bought from and the card's type.
 */
public class MonthCardPayItem extends BasePayInfo {
    private final double price;
    private final String cardId;
    private final String from;
    private final String type;
    private final int days;

    public MonthCardPayItem(double price, String cardId, String from, String type, int days) {
        this.price = price;
        this.cardId = cardId;
        this.from = from;
        this.type = type;
        this.days = days;
    }

    public String getCardId() {
        return cardId;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public int getDays() {
        return days;
    }

    /**
     * Bought from a pop-up box ("签到弹窗", "表情弹窗"), which has statistics of its own.
     */
    public boolean isFromBox() {
        return from != null && from.endsWith("弹窗");
    }

    @Override
    public double getCost() {
        return price;
    }

    @Override
    public int getBeans() {
        return 0;
    }

    @Override
    public String getBookName() {
        return "";
    }

    @Override
    public String getItemId() {
        return cardId;
    }
}
