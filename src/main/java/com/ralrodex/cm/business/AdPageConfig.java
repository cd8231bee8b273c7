package com.ralrodex.cm.business;

import android.app.Activity;

import com.ralrodex.cm.CMApp;
import com.teltaza.base.ui.activity.BaseActivity;

/**
 * Where the book lists put their feed ads (ad position 3): the page the ads are requested for and
 * how many list items ads are gathered for.
 */
class AdPageConfig {

    /**
     * Ads are gathered for this many books; further down the list no more ads are loaded.
     */
    private static final int ITEM_COUNT = 60;

    static int getItemCount() {
        return ITEM_COUNT;
    }

    /**
     * @return the page name of the screen on top, the one that shows the list
     */
    static String getPage() {
        Activity top = CMApp.getInstance().getTopActivity();
        if (top instanceof BaseActivity) {
            return ((BaseActivity) top).getPageName();
        }
        return top.getClass().getSimpleName();
    }
}
