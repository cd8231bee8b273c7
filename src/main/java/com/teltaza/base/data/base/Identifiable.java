/*
 * Implementing types must supply one method, getId, which returns a String.
 */
package com.teltaza.base.data.base;

public interface Identifiable {
    String getId();
}
