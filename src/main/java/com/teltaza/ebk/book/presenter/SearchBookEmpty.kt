/*
 * Declares an empty SearchBookEmpty class with no properties or methods.
 */
package com.teltaza.ebk.book.presenter

class SearchBookEmpty
