package com.teltaza.base.data.loader;

/**
 * Full addresses of the API.
 */
public class UrlHelper {

    /**
     * A full URL is kept; a path gets the api domain (DomainConfig index 0) in front.
     */
    public static String buildUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return DomainConfig.getDomain(0) + path;
    }
}
