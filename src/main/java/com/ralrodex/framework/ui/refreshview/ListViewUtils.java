package com.ralrodex.framework.ui.refreshview;

import android.view.View;
import android.widget.AbsListView;

/**
 * Edge checks for a list or grid inside a pull-to-refresh layout.
 */
public class ListViewUtils {

    /**
     * True when the first item is shown with its top at the list's top padding, or the list is empty.
     */
    public static boolean isAtTop(AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    public static boolean canPullDown(AbsListView view) {
        return isAtTop(view);
    }

    /**
     * True when the last item is shown with its bottom inside the list; an empty list is not pulled up.
     */
    public static boolean canPullUp(AbsListView view) {
        int count = view.getCount();
        if (count == 0) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
