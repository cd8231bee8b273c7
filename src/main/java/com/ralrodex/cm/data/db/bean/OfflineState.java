package com.ralrodex.cm.data.db.bean;

/**
 * 离线下载的状态
 */
public enum OfflineState {
    /**
     * FINISH is also what a book with no chapter list or an empty one gets from updateState.
     */
    RUNNING, PAUSED, FINISH
}
