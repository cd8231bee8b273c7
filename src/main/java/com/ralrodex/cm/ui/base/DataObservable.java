/*
 * Broadcasts change and removal events to every registered DataObserver. It holds the observer
 * list's lock while iterating, so register or unregister calls from another thread wait until the
 * loop ends.
 */
package com.ralrodex.cm.ui.base;

import android.database.Observable;

public class DataObservable extends Observable<DataObserver> {

    /**
     * Invokes {@link DataObserver#onDataChanged} on each observer.
     */
    public void notifyDataChanged(Object item) {
        synchronized(mObservers) {
            for (DataObserver observer : mObservers) {
                observer.onDataChanged(item);
            }
        }
    }

    /**
     * Uses the same locking as notifyDataChanged; each observer receives the removed item.
     */
    public void notifyDataRemoved(Object item) {
        synchronized (mObservers) {
            for (DataObserver observer : mObservers) {
                observer.onDataRemoved(item);
            }
        }
    }
}
