/*
 * A copyable map from String keys to Object values. Each typed getter runs the stored value
 * through ValueConverter and falls back to a default when the conversion gives null.
 */
package com.teltaza.base.data.base;

public class ParamMap extends CloneableArrayMap<String, Object> {

    public ParamMap() {
        super();
    }

    public ParamMap(int initCapacity) {
        super(initCapacity);
    }

    public ParamMap(ParamMap other) {
        super(other);
    }

    public int getInt(String key) {
        // With no default given, a missing or unconvertible value reads as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defVal) {
        Integer i = ValueConverter.toInteger(get(key));
        return i != null ? i : defVal;
    }

    public String getString(String key) {
        String s = ValueConverter.toString(get(key));
        // Returns an empty string rather than null, so callers never need a null check.
        return s == null ? "" : s;
    }

    public float getFloat(String key, float defVal) {
        Float f = ValueConverter.toFloat(get(key));
        return f != null ? f : defVal;
    }

    public boolean getBoolean(String key) {
        Boolean b = ValueConverter.toBoolean(get(key));
        // A missing or unconvertible value reads as false.
        return b != null && b;
    }
}
