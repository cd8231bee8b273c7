/*
 * Lists the states an offline book download can be in.
 */
package com.ralrodex.cm.data.info;

public enum OfflineState {
    RUNNING,
    PAUSED,
    FINISH
}
