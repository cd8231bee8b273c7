/*
 * Text and icon fields for a tip naming a user, act and prop.
 */
package com.ralrodex.cm.data.bean;

public class UrgeTips {
    public String icon;
    public String act;
    public String propName;
    public String describe;
    public String userName;
}
