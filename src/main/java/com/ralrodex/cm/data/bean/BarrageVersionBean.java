/*
 * The barrage version string defaults to empty, not null.
 */
package com.ralrodex.cm.data.bean;

public class BarrageVersionBean {
    public String version = "";
}
