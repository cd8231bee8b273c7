/*
 * Picks a RecyclerView layout manager from a numeric view type and, as a side effect, shows or
 * hides rootView. Types 102 and 104 get a two-column grid and 103 and 106 a three-column grid,
 * both with rootView shown; 201 and 301 get a list and 202 a two-column grid, with rootView
 * hidden; every other type gets a vertical list with rootView shown.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltaza.base.utils.ViewUtils;

public class RecommendLayoutManagerFactory {

    private View rootView;
    private Activity activity;

    public RecommendLayoutManagerFactory(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    /**
     * Each call returns a new instance and also sets rootView's visibility, so the most recent
     * call decides whether rootView is shown.
     */
    public RecyclerView.LayoutManager createLayoutManager(int viewType) {
        RecyclerView.LayoutManager layoutManager;
        switch (viewType) {
            case 102:
            case 104:
                showRootView();
                layoutManager = new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL,
                        false);
                break;
            case 103:
            case 106:
                showRootView();
                layoutManager = new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL,
                        false);
                break;
            case 111:
            case 112:
            case 1103:
            case 1105:
                showRootView();
                layoutManager = new LinearLayoutManager(activity);
                break;
            case 201:
            case 301:
                hideRootView();
                layoutManager = new LinearLayoutManager(activity);
                break;
            case 202:
                hideRootView();
                layoutManager = new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL,
                        false);
                break;
            default:
                showRootView();
                layoutManager = new LinearLayoutManager(activity);
                break;
        }
        return layoutManager;
    }

    private void hideRootView() {
        ViewUtils.setVisible(rootView, false);
    }

    private void showRootView() {
        ViewUtils.setVisible(rootView, true);
    }
}
