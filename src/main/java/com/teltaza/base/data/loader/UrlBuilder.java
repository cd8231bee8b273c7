package com.teltaza.base.data.loader;

/**
 * Full addresses of the h5 pages.
 */
public class UrlBuilder {

    /**
     * The h5 domain (DomainConfig index 3) followed by path, e.g. "/Phone/About/index".
     */
    public static String build(String path) {
        return DomainConfig.getDomain(3) + path;
    }
}
