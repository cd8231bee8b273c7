/*
 * A one-method listener that onPairChanged hands an int index and an int offset.
 */
package com.ralrodex.cm.ui;

public interface PairCallback {
    void onPairChanged(int index, int offset);
}
