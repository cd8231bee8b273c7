/*
 * Mutable pair of two public int values with no behavior.
 */
package com.ralrodex.cm.ui.pay.wallet;

public class IntPair {

    public int first;
    public int second;
}
