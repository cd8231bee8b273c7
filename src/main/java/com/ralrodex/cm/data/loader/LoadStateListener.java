/*
 * Notified when a loader's load state changes, with the error code.
 */
package com.ralrodex.cm.data.loader;

public interface LoadStateListener {
    void onStateChanged( int loadState, int oldState, int errorCode);
}
