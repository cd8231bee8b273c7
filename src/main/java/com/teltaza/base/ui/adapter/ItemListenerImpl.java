package com.teltaza.base.ui.adapter;

/**
 * Base class for an {@link ItemListener} that overrides only some of its methods.
 */
public class ItemListenerImpl<V> implements ItemListener<V> {
}
