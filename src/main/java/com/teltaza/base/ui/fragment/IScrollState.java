package com.teltaza.base.ui.fragment;

/**
 * A scrolling page that tells whether its list is scrolled to the top.
 */
public interface IScrollState {

    /**
     * @return true while the first item of the list is visible
     */
    boolean isFirstItemVisible();
}
