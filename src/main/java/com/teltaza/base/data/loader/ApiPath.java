package com.teltaza.base.data.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The path every method of an API interface is sent under, e.g. "/Api/Book/"; the method name is
 * appended to it. Written either as the value or as path; version, where an interface has one
 * other than 1, is sent with every call of it as the param "version".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiPath {
    String value() default "";

    String path() default "";

    int version() default 1;
}
