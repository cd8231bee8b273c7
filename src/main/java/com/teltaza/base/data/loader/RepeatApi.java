package com.teltaza.base.data.loader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks one of several methods that call the same API (the name before "$") and the parameters
 * that tell this variant apart; key[i] pairs with value[i].
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RepeatApi {
    String[] key();

    String[] value();
}
