/*
 * Lazily creates one dynamic proxy implementing ApiMethods and returns it to every caller; each
 * interface call goes to an ApiMethodsHandler with no group prefix.
 */
package com.ralrodex.fk2.api;

import com.ralrodex.fk2.api.config.ApiMethods;

import java.lang.reflect.Proxy;

public class Api {

    private static ApiMethods sApiMethods;

    public static ApiMethods build() {
        // Built on the first call and reused afterwards.
        if (sApiMethods == null) {
            ApiMethodsHandler handler = new ApiMethodsHandler();
            sApiMethods = (ApiMethods) Proxy.newProxyInstance(
                    ApiMethods.class.getClassLoader(),
                    new Class[]{ApiMethods.class}, handler);
        }
        return sApiMethods;
    }
}
