/*
 * Produces a value of type T on demand from no arguments.
 */
package com.teltaza.base.tools.functional;

public interface Supplier<T> {
    T get();
}
