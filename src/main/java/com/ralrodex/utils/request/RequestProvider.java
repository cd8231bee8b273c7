package com.ralrodex.utils.request;

/**
 * Makes the request a data source loads; called again for each load.
 */
public interface RequestProvider {
    Object provide();
}
