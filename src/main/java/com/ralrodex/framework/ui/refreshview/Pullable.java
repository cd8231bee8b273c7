package com.ralrodex.framework.ui.refreshview;

import com.teltaza.base.widgets.refreshview.PullableView;

/**
 * The framework's name for a {@link PullableView}: a content view that a pull-to-refresh layout
 * can pull.
 */
public interface Pullable extends PullableView {
}
