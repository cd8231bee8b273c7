/*
 * An ArrayMap whose clone and copy both build a new map of this same class from this map's
 * entries. They do so through the constructor that takes a SimpleArrayMap.
 */
package com.teltaza.base.data.base;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

public class CloneableArrayMap<K, V> extends ArrayMap<K, V> {

    public CloneableArrayMap() {
        super();
    }

    public CloneableArrayMap(int initCapacity) {
        super(initCapacity);
    }

    public CloneableArrayMap(SimpleArrayMap map) {
        super(map);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone hands off to copy and never reaches Object.clone, so the declared
        // CloneNotSupportedException is not thrown here.
        return copy();
    }

    public CloneableArrayMap<K,V> copy() {
        return new CloneableArrayMap<>(this);
    }

    public void putAllFrom(SimpleArrayMap<? extends K, ? extends V> array) {
        super.putAll(array);
    }
}
