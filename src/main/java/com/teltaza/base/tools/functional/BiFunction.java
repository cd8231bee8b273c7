/*
 * Maps two inputs, of possibly different types, to one result.
 */
package com.teltaza.base.tools.functional;

public interface BiFunction<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
