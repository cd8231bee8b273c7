/*
 * Marks a method with an array of alias strings. RUNTIME retention keeps the annotation readable
 * through reflection while the app runs.
 */
package com.teltaza.base.statistics.umeng;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventAlias {

    String[] aliases();

}
