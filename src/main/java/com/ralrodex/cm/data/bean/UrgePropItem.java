/*
 * Describes one prop by id, images, name, price and unlock level.
 */
package com.ralrodex.cm.data.bean;

public class UrgePropItem {
    public String propId;// : "9f2ea6fffa7443909ff0556c3d5e144a",
    public String icon;
    public String img;
    public String name;// : "玫瑰",
    public int    price;// : 1,
    public int    unlockLevel;// : 1
}
