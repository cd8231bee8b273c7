/*
 * Lets a page report whether it is ready.
 */
package com.teltaza.base.ui.fragment;

public interface PageStateful {

    boolean isReady();
}
