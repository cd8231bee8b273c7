package com.teltaza.base.ui.adapter;

import android.view.View;

/**
 * Listens to the item views of one type in a list: told when one is created, when it gets its
 * data, and when one of its views (added through addClickTo) is clicked. Every method does nothing
 * by default, so a listener overrides only what it needs.
 *
 * @param <V> the item view's class
 */
public interface ItemListener<V> {

    default void onCreate(V itemView) {
    }

    /**
     * The item view has just been given its position and data.
     */
    default void onSetDate(V itemView) {
    }

    default void onClick(V itemView, View view) {
    }
}
