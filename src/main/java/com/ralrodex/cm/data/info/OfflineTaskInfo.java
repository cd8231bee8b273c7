/*
 * Holds a task's url, name, path and whether it has finished.
 */
package com.ralrodex.cm.data.info;

public class OfflineTaskInfo {
    public String url;
    public String name;
    public String path;
    public boolean finished;

    public OfflineTaskInfo() { }
}
