package com.teltaza.base.tools.function;

/**
 * A callback that receives one value.
 */
public interface MtConsumer<T> {

    void accept(T t);

}
