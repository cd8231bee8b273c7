/*
 * Single-method contract for objects that report whether they are checked.
 */
package com.teltaza.base.ui.activity;

public interface Checkable2 {
    boolean isChecked();
}
