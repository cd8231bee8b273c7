/*
 * Receives loaded data and decides how error codes are handled.
 */
package com.ralrodex.cm.data.loader;

public interface DataLoadListener {
    int getCount();

    void onData(Object result);

    boolean handleStatus(int errorCode);
}
