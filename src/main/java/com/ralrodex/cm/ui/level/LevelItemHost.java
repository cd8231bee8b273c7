/*
 * Declares access to an item's position and to a view by index.
 */
package com.ralrodex.cm.ui.level;

import android.view.View;

public interface LevelItemHost {

    int getItemPosition();

    View getItemView(int index);
}
