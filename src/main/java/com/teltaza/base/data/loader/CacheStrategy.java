package com.teltaza.base.data.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * expires: seconds a result is kept; invalidateOn: events that drop it; event: the event a
 * successful call fires; perUser: the cache is kept apart for each user.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheStrategy {
    int expires() default 0;

    int[] invalidateOn() default {};

    int event() default 0;

    boolean perUser() default true;
}
