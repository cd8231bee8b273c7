package com.teltaza.base.rx;

/**
 * A result that may be missing: RxUtils.wrapResults packs a value, and an error as an empty Packing,
 * so that a combined load goes on without it.
 */
public class Packing<T> {

    private T data;

    public Packing() {
    }

    public Packing(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

}
