/*
 * Shared integer view type constants, each equal to the number in its name.
 */
package com.ralrodex.fk3.adapter;

public interface ViewTypes {
    int VIEW_TYPE_15 = 15;
    int VIEW_TYPE_16 = 16;
    int VIEW_TYPE_18 = 18;
    int VIEW_TYPE_23 = 23;
    int VIEW_TYPE_33 = 33;
    int VIEW_TYPE_34 = 34;
}
