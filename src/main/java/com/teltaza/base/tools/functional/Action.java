/*
 * Callback that takes no arguments and returns nothing.
 */
package com.teltaza.base.tools.functional;

public interface Action {
    void run();
}
