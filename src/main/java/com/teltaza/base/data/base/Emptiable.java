package com.teltaza.base.data.base;

/**
 * Objects which can be empty should implement this interface
 */
public interface Emptiable {

    /**
     * Lets non-collection objects report that they hold no data.
     */
    boolean isEmpty();

}
