package com.teltaza.base.widgets.holder;

import com.teltaza.base.widgets.delegate.ClickBinder;

/**
 * Base of a holder for one part of a page's views: it finds the part's views and handles their
 * clicks through {@link ClickBinder}.
 */
public abstract class AbsViewHolder extends ClickBinder {
}
