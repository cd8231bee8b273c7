package com.teltaza.base.ui.adapter;

/**
 * An {@link ItemListener} for callers that use it untyped and override only some of its methods.
 */
public class SimpleItemListener<V> implements ItemListener<V> {
}
