package com.ralrodex.cm.business.recharge.channel;

/**
 * A product as a pay platform's store lists it (see {@link PayChannel#loadProductInfo}): its
 * product code, its price as the store shows it, and the store's currency code (e.g. "CNY").
 */
public class PlatformProductInfo {
    private final String productCode;
    private final String priceStr;
    private final String currency;

    public PlatformProductInfo(String productCode, String priceStr, String currency) {
        this.productCode = productCode;
        this.priceStr = priceStr;
        this.currency = currency;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getCurrency() {
        return currency;
    }
}
