package com.teltaza.base.data.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * cacheSeconds: seconds a result is kept; labels: labels whose change drops it; label: the label a
 * successful call marks as changed; sharedCache: one cache for all users.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiCache {
    int cacheSeconds() default 0;

    int[] labels() default {};

    int label() default 0;

    boolean sharedCache() default true;
}
