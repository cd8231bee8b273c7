package com.teltaza.base.data.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * cacheTime: seconds a result is kept; labels: labels whose change drops it; label: the label a
 * successful call marks as changed; checkEmpty: an empty result is a LoadException.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    int cacheTime() default 0;

    int[] labels() default {};

    int label() default 0;

    boolean checkEmpty() default true;
}
