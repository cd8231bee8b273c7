/*
 * Maps one input value to a result of another type.
 */
package com.teltaza.base.tools.functional;

public interface Function<T, R> {
    R apply(T from);
}
