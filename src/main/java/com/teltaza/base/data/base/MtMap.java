package com.teltaza.base.data.base;

import android.support.v4.util.SimpleArrayMap;

/**
 * A CloneableArrayMap of request params, made empty or as a copy of another map.
 */
public class MtMap<K, V> extends CloneableArrayMap<K, V> {

    public MtMap() {
        super();
    }

    public MtMap(SimpleArrayMap map) {
        super(map);
    }
}
