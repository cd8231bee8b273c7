/*
 * Carries a single resume string, initialised empty instead of null.
 */
package com.teltaza.ebk.provider.api.bean.comic;

public class ChargeCardBean {
    public String resume = "";
}
