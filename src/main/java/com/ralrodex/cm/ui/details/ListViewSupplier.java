/*
 * Gives access to a ListView held by the implementing class.
 */
package com.ralrodex.cm.ui.details;

import android.widget.ListView;

public interface ListViewSupplier {

    ListView getListView();
}
