package com.ralrodex.framework.api;

import com.ralrodex.fk2.api.config.ApiType;

/**
 * Resolves a request path to the API it names ({@link ApiType}) and that API's settings.
 */
public class UrlResolver {

    /**
     * The cache time, in seconds, of the API the path names: the same value that MtTask passes to
     * RequestTask for its API type. 0 (no caching) for a path that names no API type.
     *
     * @param path the request path, starting with "/Api/".
     */
    public static int getMaxSize(String path) {
        return ApiType.urlOf(path).getCacheExpTime();
    }
}
