/*
 * Boolean check that takes no arguments, so it reads whatever state it captures.
 */
package com.teltaza.base.tools.functional;

public interface Condition {

    boolean check();
}
