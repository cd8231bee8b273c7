/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrodex.fk2.api;

public class ListTask {
}
