package com.teltaza.base.widgets.refreshview;

import android.view.View;
import android.widget.AbsListView;

/**
 * Checks on the views a pull-to-refresh layout holds.
 */
public class RefreshViewUtils {

    /**
     * True when the list shows its first item with its top at the list's top padding, or is empty.
     */
    public static boolean isAtTop(AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    /**
     * True when the view can take part in pulling, that is when it is a {@link PullableView}.
     */
    public static boolean isPullable(View view) {
        return view instanceof PullableView;
    }
}
