/*
 * Runtime method annotation of fixed request pairs: names[i] goes with values[i], and extra
 * entries in the longer array are ignored.
 */
package com.ralrodex.fk2.api.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface DefaultParam {

    //key
     String[] names();

    //value
    String[] values();
}
