package com.teltaza.base.widgets.delegate;

import android.view.View;

/**
 * Delegate which get view with title.
 */
public abstract class TitledViewBinder extends ClickBinder {

    /**
     * Builds the delegate's view from the title string it is given.
     */
    public abstract View createView(String title);
}
