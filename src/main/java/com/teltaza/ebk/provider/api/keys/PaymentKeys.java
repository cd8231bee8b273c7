/*
 * Field keys for a payment method and a price.
 */
package com.teltaza.ebk.provider.api.keys;

public interface PaymentKeys {
    interface PaymentFieldKeys {

        String KEY_PAY_METHOD = "payMethod";
        String KEY_PRICE = "price";
    }
}
