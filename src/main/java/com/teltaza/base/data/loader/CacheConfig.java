package com.teltaza.base.data.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * cacheTime: seconds a result is kept; clearOnEvents: events that drop it; notifyEvent: the event a
 * successful call fires; cacheable: false keeps the result out of the cache.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheConfig {
    int cacheTime() default 0;

    int[] clearOnEvents() default {};

    int notifyEvent() default 0;

    boolean cacheable() default true;
}
