/*
 * Boolean test applied to a single value of type T.
 */
package com.teltaza.base.tools.functional;

public interface Predicate<T> {
    boolean test(T t);
}
