/*
 * Sets only an API method's cache seconds; ServiceFactory applies it after CacheStrategy, ApiCache
 * and CacheConfig, but before @Cache.
 */
package com.teltaza.base.data.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Seconds a result is kept.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheTime {
    int value();
}
