/*
 * Mutable holder for a single integer pay code.
 */
package com.ralrodex.cm.business.pay;

public class PayCodeHolder {
    public int code;
}
