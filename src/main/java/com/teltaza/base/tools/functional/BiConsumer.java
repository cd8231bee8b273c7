/*
 * Callback taking two values of independent types and returning nothing.
 */
package com.teltaza.base.tools.functional;

public interface BiConsumer<T1, T2> {
    void accept(T1 t1, T2 t2);
}
