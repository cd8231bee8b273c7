/*
 * Attaches a paramName string to a method parameter. The annotation is package-private, so only
 * code in this package can apply it, and RUNTIME retention lets reflection read it.
 */
package com.teltaza.base.statistics.umeng;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@interface EventParam {

    String paramName();

}
