/*
 * Gives access to a PullableRecyclerView held by the implementing class.
 */
package com.ralrodex.cm.ui.details;

import com.teltaza.base.widgets.refreshview.PullableRecyclerView;

public interface RecyclerViewSupplier {
    PullableRecyclerView getRecyclerView();
}
