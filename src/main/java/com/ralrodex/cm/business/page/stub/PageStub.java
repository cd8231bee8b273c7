/*
 * Declares an empty class with no members.
 */
package com.ralrodex.cm.business.page.stub;

public class PageStub {

}
