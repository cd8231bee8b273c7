/*
 * Single-value callback whose argument is annotated as possibly null.
 */
package com.teltaza.base.tools.functional;

import android.support.annotation.Nullable;

public interface Consumer<T> {
    void accept(@Nullable T data);
}
