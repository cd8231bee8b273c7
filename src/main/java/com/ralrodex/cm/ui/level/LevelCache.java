/*
 * Process-wide static level state shared by the level screens; a level counts as changed whenever
 * localLevel differs from remoteLevel.
 */
package com.ralrodex.cm.ui.level;

public class LevelCache {

    public static boolean needRefresh;
    //本地等级
    public static int localLevel;
    //服务器等级
    public static int remoteLevel;

    public static boolean isLevelChanged() {
        return localLevel != remoteLevel;
    }

    public static void resetLocalLevel() {
        localLevel = 0;
    }

    public static void resetRemoteLevel() {
        remoteLevel = 0;
    }
}
