/*
 * Callback contract that DataObservable invokes when an item is changed or removed.
 */
package com.ralrodex.cm.ui.base;

public interface DataObserver {
    void onDataChanged(Object data);

    void onDataRemoved(Object data);
}
