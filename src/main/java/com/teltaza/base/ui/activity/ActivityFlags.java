/*
 * Two public mutable flags that start unlocked and enabled.
 */
package com.teltaza.base.ui.activity;

public class ActivityFlags {

    public boolean locked = false;

    public boolean enabled = true;
}
