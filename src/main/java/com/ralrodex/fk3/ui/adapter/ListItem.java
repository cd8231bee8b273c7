package com.ralrodex.fk3.ui.adapter;

import com.ralrodex.fk3.adapter.MultiItem;

/**
 * A bean shown as a row of a multi-type list: its getMultiItemType picks the row's view.
 */
public interface ListItem extends MultiItem {
}
