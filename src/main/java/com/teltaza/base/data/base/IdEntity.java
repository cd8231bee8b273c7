package com.teltaza.base.data.base;

/**
 * An entity known by its id.
 */
public interface IdEntity {
    String getId();
}
