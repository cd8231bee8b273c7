package com.ralrodex.cm.ui.base;

import android.view.View;

/**
 * Takes a click and does nothing with it, so a view holding it stops clicks from reaching the
 * views behind it.
 */
public class EmptyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
